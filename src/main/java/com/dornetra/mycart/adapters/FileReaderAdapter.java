/*
 * Shows a read-only list of food items, using the same row layout and view holder as
 * CartItemsAdapter and formatting quantities the same way. Rows get no click listeners and the
 * adapter has no remove or insert methods, so the list is only displayed.
 */
package com.dornetra.mycart.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornetra.mycart.R;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

/**
 * Typed on CartItemsAdapter.CartItemsViewHolder, which works because that holder is a public
 * static nested class.
 */
public class FileReaderAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemsViewHolder> {
    private Context context;
    private List<FoodItem> foodItems;

    public FileReaderAdapter(Context context, List<FoodItem> foodItems) {
        this.context = context;
        this.foodItems = foodItems;
    }

    @NonNull
    @Override
    public CartItemsAdapter.CartItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.food_item, parent, false);
        return new CartItemsAdapter.CartItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartItemsAdapter.CartItemsViewHolder holder, int position) {
        FoodItem foodItem = foodItems.get(position);
        String quantityAbbreviation = context.getResources().getString(R.string.quantity_abbreviation);
        // Same format as CartItemsAdapter: the quantity, a space, then the abbreviation.
        final String quantity = foodItem.getQuantity() + " " + quantityAbbreviation;

        holder.tvFoodName.setText(foodItem.getFoodName());
        holder.tvQuantity.setText(quantity);
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }
}
