package com.dornetra.mycart.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornetra.mycart.R;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.CartItemsFragment;
import com.dornetra.mycart.objects.FoodItem;

/**
 * Edits an existing food item. A field left empty keeps the stored value, so a user can change
 * just the name or just the quantity.
 */
public class ChangeFoodItemDialog extends AppCompatDialogFragment {

    /**
     * This instance carries no arguments, while viewInit reads foodId and pos, so only the
     * two-argument factory yields a usable dialog.
     */
    public static ChangeFoodItemDialog newInstance(){
        return new ChangeFoodItemDialog();
    }

    /**
     * foodId is the database key used to load the item, and pos is its index in the parent's
     * foodItems list and adapter. Both must point at the same item, or the wrong row is redrawn.
     */
    public static ChangeFoodItemDialog newInstance(int foodId, int pos){
        Bundle args = new Bundle();
        args.putInt("foodId", foodId);
        args.putInt("pos", pos);
        ChangeFoodItemDialog changeFoodItemDialog = new ChangeFoodItemDialog();
        changeFoodItemDialog.setArguments(args);
        return changeFoodItemDialog;
    }

    private View dialogView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        viewInit();
        return new AlertDialog.Builder(this.getContext())
                .setView(dialogView)
                .setTitle(R.string.change)
                .setIcon(R.drawable.ic_build)
                .create();
    }

    private void viewInit(){
        // Inflate the dialog layout without a parent root.
        dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.change_food_item,null);
        // Initialize XML elements.
        final EditText etFoodName = dialogView.findViewById(R.id.etFoodName);
        final EditText etQuantity = dialogView.findViewById(R.id.etQuantity);
        final Button btnChange = dialogView.findViewById(R.id.btnChange);
        // Loaded once when the dialog is built; the click handler changes this same object and
        // writes it back.
        final FoodItem currentFoodItem = MainActivity.myAppDatabase
            .myDao().getFoodItem(getArguments().getInt("foodId"));
        // Requires being shown from a CartItemsFragment's child fragment manager; otherwise the
        // click handler fails on this reference.
        final CartItemsFragment cartItemsFragment =
            (CartItemsFragment) getParentFragment();
        // When tap btnChange.
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing with both fields empty still runs the update and refresh below, with
                // the values unchanged.
                if (!etFoodName.getText().toString().isEmpty()) {
                    // If etFoodName is not empty ("").
                    // Set etFoodName's string as a product's name in currentFoodItem.
                    currentFoodItem.setFoodName(etFoodName.getText().toString());
                }
                if (!etQuantity.getText().toString().isEmpty()) {
                    // If etQuantity is not empty ("").
                    // Set etQuantity's string as a product's quantity in currentFoodItem.
                    currentFoodItem.setQuantity(etQuantity.getText().toString());
                }
                // Save changes into db.
                MainActivity.myAppDatabase.myDao().updateFoodItem(currentFoodItem);
                // Replace the shown food item's data with the changed one.
                cartItemsFragment.getFoodItems().get(getArguments().getInt("pos"))
                    .setFoodItem(currentFoodItem);
                // Tell the RV adapter that the item in that place changed.
                cartItemsFragment.getCartItemsAdapter()
                    .notifyItemChanged(getArguments().getInt("pos"));
                dismiss();
            }
        });
    }
}
