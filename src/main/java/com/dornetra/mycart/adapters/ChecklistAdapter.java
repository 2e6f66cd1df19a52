/*
 * Lists food items as checklist rows that show a name and a quantity, using the checklist_item
 * layout. The adapter keeps the given list itself, so remove deletes an entry from the caller's
 * list too and then tells the RecyclerView which row went away. Rows have no tap handling, and
 * each row's foreground and background layouts are public for use outside the adapter.
 */
package com.dornetra.mycart.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetra.mycart.R;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ChecklistViewHolder> {
    private List<FoodItem> foodItems;
    private Context context;

    public ChecklistAdapter(List<FoodItem> foodItems, Context context) {
        this.foodItems = foodItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ChecklistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.checklist_item, parent, false);
        return new ChecklistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChecklistViewHolder holder, int position) {
        holder.tvFoodName.setText(foodItems.get(holder.getAdapterPosition()).getFoodName());
        holder.tvQuantity.setText(foodItems.get(holder.getAdapterPosition()).getQuantity());
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }

    /**
     * The list must shrink before notifyItemRemoved so that getItemCount already returns the new
     * size. There is no restore method here, so a removed item can't be put back through this
     * adapter.
     */
    public void remove(int position) {
        foodItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter and can only be
     * created from an adapter instance.
     */
    public class ChecklistViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout foreground, background;
        TextView tvFoodName, tvQuantity;

        public ChecklistViewHolder(View itemView) {
            super(itemView);
            tvFoodName = itemView.findViewById(R.id.tvFoodName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            foreground = itemView.findViewById(R.id.foreground);
            background = itemView.findViewById(R.id.background);
        }
    }
}
