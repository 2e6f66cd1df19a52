/*
 * Shows the food items of one cart as rows with a name and a quantity followed by a localized unit
 * abbreviation, and opens a ChangeFoodItemDialog when a row is tapped. The adapter holds the
 * caller's list itself, so removeFoodItem and restoreFoodItem change that same list and then
 * notify the RecyclerView, which lets an item be put back at its old index. CartItemsViewHolder is
 * also used by FileReaderAdapter, and it makes each row's foreground and background layouts public
 * so code outside the adapter can reach them.
 */
package com.dornetra.mycart.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetra.mycart.R;
import com.dornetra.mycart.dialogs.ChangeFoodItemDialog;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemsViewHolder> {
    /**
     * The list is the caller's, not a copy. Any change to it, here or by the caller, must be
     * followed by a notify call before the next layout.
     */
    private List<FoodItem> foodItems;
    private Context context;
    private FragmentManager fragmentManager;

    public CartItemsAdapter(List<FoodItem> foodItems, Context context, FragmentManager fragmentManager) {
        this.foodItems = foodItems;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public CartItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.food_item, parent, false);
        return new CartItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CartItemsViewHolder holder, int position) {
        final FoodItem foodItem = foodItems.get(position);
        String quantityAbbreviation = context.getResources().getString(R.string.quantity_abbreviation);
        // For a quantity of 3 this gives "3", then a space, then the abbreviation from string
        // resources.
        final String quantity = foodItem.getQuantity() + " " + quantityAbbreviation;

        holder.tvFoodName.setText(foodItem.getFoodName());
        holder.tvQuantity.setText(quantity);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, so it stays correct
                // after rows above this one were removed or restored without rebinding it. It can
                // be RecyclerView.NO_POSITION while a layout is pending. The dialog gets the food
                // id and that position, and "change" is its tag in the fragment manager.
                ChangeFoodItemDialog.newInstance(foodItem.getFoodId(), holder.getAdapterPosition()).show(fragmentManager, "change");
            }
        });
    }

    /**
     * Pair with restoreFoodItem to undo. The list changes before the notify call, so the
     * RecyclerView sees the new count.
     */
    public void removeFoodItem(int position) {
        foodItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inverse of removeFoodItem: passing the same index and item puts the row back where it was.
     * The position must lie between 0 and the current size.
     */
    public void restoreFoodItem(int position, FoodItem foodItem) {
        foodItems.add(position, foodItem);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }

    /**
     * Static, so FileReaderAdapter can create it without a CartItemsAdapter instance.
     */
    public static class CartItemsViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout foreground, background;
        TextView tvFoodName, tvQuantity;

        CartItemsViewHolder(View itemView) {
            super(itemView);
            tvFoodName = itemView.findViewById(R.id.tvFoodName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            foreground = itemView.findViewById(R.id.foreground);
            background = itemView.findViewById(R.id.background);
        }
    }
}
