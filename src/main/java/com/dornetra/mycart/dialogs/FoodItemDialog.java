/*
 * Shows an alert dialog that takes a product name and quantity for one cart, saves a new food item
 * through the app database, and adds it to the list shown by the parent CartItemsFragment. The
 * cart id is passed in the arguments bundle that newInstance fills. onCreateDialog runs viewInit
 * first, so the inflated view exists before the builder uses it. A tap on the add button with
 * either field empty shows a toast and leaves the dialog open.
 */
package com.dornetra.mycart.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dornetra.mycart.R;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.CartItemsFragment;
import com.dornetra.mycart.objects.FoodItem;

import java.util.Objects;

public class FoodItemDialog extends AppCompatDialogFragment {

    private EditText etFoodName;
    private EditText etQuantity;
    private View view;

    /**
     * The cart id goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the dialog.
     */
    public static FoodItemDialog newInstance(int cartId){
        Bundle args = new  Bundle();
        args.putInt("cartId",cartId);
        FoodItemDialog foodItemDialog = new FoodItemDialog();
        foodItemDialog.setArguments(args);
        return foodItemDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the builder, because setView reads the view field that viewInit fills.
        viewInit();
        return new AlertDialog.Builder(Objects.requireNonNull(getContext()))
            .setView(view)
            .setTitle(R.string.add_product)
            .setIcon(R.drawable.ic_shopping_cart)
            .create();
    }

    @SuppressLint("InflateParams")
    private void viewInit(){
        // Initialize XML elements.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.food_item_dialog,null);
        etFoodName = view.findViewById(R.id.etFoodName);
        etQuantity = view.findViewById(R.id.etQuantity);
        final Button btnAdd = view.findViewById(R.id.btnAdd);
        // When tap btnAdd.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must hold text; a single empty field sends control to the toast
                // branch.
                if (!etFoodName.getText().toString().isEmpty()
                        && !etQuantity.getText().toString().isEmpty()) {
                    FoodItem foodItem = new FoodItem(
                            getArguments().getInt("cartId"),
                            // Insert etFoodName string to new food item.
                            etFoodName.getText().toString(),
                            // Insert etQuantity string to new food item.
                            etQuantity.getText().toString()
                    );
                    // Append to database.
                    MainActivity.myAppDatabase.myDao().addFoodItem(foodItem);
                    // Reads lastFoodId right after the insert, so the in-memory item carries the
                    // stored row's id, which CartItemsFragment later passes to deleteFoodItem when
                    // the item is swiped away.
                    foodItem.setFoodId(MainActivity.myAppDatabase.myDao().lastFoodId());
                    // The cast needs this dialog to be shown from a CartItemsFragment's child
                    // fragment manager; there, with three items listed, the add makes four and
                    // position 3 is notified.
                    final CartItemsFragment parentFragment =
                        (CartItemsFragment) getParentFragment();
                    // Add into foodItem's list a new foodItem.
                    parentFragment.getFoodItems().add(foodItem);
                    // Notify CartItemsAdapter of the new item
                    // in RecyclerView (RV).
                    parentFragment.getCartItemsAdapter().notifyItemInserted(
                            // Position of the last item.
                            parentFragment.getCartItemsAdapter().getItemCount() - 1);
                    // The dialog closes only after a successful insert.
                    dismiss();
                }else{
                    Toast.makeText(
                        getContext(),
                        "Fields can not be empty",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }
}
