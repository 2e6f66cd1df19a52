/*
 * Lists the food items of one cart inside a SuperChecklistAdapter row and lets the user swipe an
 * item away. The constructor loads the items from the database and attaches a swipe helper built
 * on RecyclerItemTouchHelper, with this adapter as its listener, so onSwiped is where a swipe
 * arrives. A swipe removes the item only from the in-memory list and, after a short delay,
 * re-measures the nested RecyclerView so it wraps its remaining content.
 */
package com.dornetra.mycart.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetra.mycart.LayoutWrapContentUpdater;
import com.dornetra.mycart.R;
import com.dornetra.mycart.RecyclerItemTouchHelper;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

public class SuperChecklistItemAdapter extends RecyclerView.Adapter<SuperChecklistItemAdapter.SuperChecklistItemViewHolder> implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    private Context context;
    private List<FoodItem> foodItems;
    /**
     * The nested list this adapter belongs to. It is kept so that its height can be re-measured
     * after a swipe.
     */
    private RecyclerView recyclerView;

    public SuperChecklistItemAdapter(Context context, int cartId, RecyclerView recyclerView) {
        this.context = context;
        this.foodItems = MainActivity.myAppDatabase.myDao().loadCartItems(cartId);

        this.recyclerView = recyclerView;
        RecyclerItemTouchHelper itemTouchHelperCallback =
                new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        // The adapter attaches its own swipe helper to the given RecyclerView, tying it to that
        // view from construction. A row is bound again with a new adapter, so the helper of the
        // adapter before it is detached first.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // The tag keyed by R.id.rvCart holds the helper currently attached to this view. It is
        // null on the first bind.
        ItemTouchHelper previous = (ItemTouchHelper) recyclerView.getTag(R.id.rvCart);
        if (previous != null) previous.attachToRecyclerView(null);
        recyclerView.setTag(R.id.rvCart, itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    @NonNull
    @Override
    public SuperChecklistItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.checklist_item, parent, false);
        return new SuperChecklistItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SuperChecklistItemViewHolder holder, int position) {
        FoodItem foodItem = foodItems.get(holder.getAdapterPosition());
        holder.tvFoodName.setText(foodItem.getFoodName());
        holder.tvQuantity.setText(foodItem.getQuantity());
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Swipes on any other holder type are ignored.
        if (viewHolder instanceof SuperChecklistItemViewHolder) {
            // Removed from memory only. The database is not changed here, so the item comes back
            // when a new adapter loads the cart again.
            foodItems.remove(position);
            notifyItemRemoved(position);

            // Re-measure the list once the removal animation has run
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LayoutWrapContentUpdater.wrapContentAgain(recyclerView);
                }
            };
            // The delay is 275 milliseconds, so the height is measured after the row is gone
            // rather than while it is still laid out.
            handler.postDelayed(runnable, 275);
        }
    }

    /**
     * Uses the same checklist_item view ids as ChecklistAdapter's holder.
     */
    public class SuperChecklistItemViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout foreground, background;
        TextView tvFoodName, tvQuantity;

        public SuperChecklistItemViewHolder(View itemView) {
            super(itemView);

            tvFoodName = itemView.findViewById(R.id.tvFoodName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            foreground = itemView.findViewById(R.id.foreground);
            background = itemView.findViewById(R.id.background);
        }
    }
}
