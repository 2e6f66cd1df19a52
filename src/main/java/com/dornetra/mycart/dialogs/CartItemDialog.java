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
import com.dornetra.mycart.fragments.MyCartsFragment;
import com.dornetra.mycart.objects.Cart;

/**
 * Dialog for naming a new cart. It must be shown through a MyCartsFragment's child fragment
 * manager, because the add button casts getParentFragment() to that type.
 */
public class CartItemDialog extends AppCompatDialogFragment {

    public static CartItemDialog newInstance(){
        return new CartItemDialog();
    }

    private View dialogView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the builder, since setView reads dialogView, which viewInit assigns.
        viewInit();
        return new AlertDialog.Builder(this.getContext())
                .setView(dialogView)
                .setTitle(R.string.add_cart)
                .setIcon(R.drawable.ic_shopping_cart)
                .create();
    }

    /**
     * Inflating with a null root is accepted here because the AlertDialog supplies the parent for
     * dialogView.
     */
    @SuppressLint("InflateParams")
    private void viewInit(){
        // Inflate the dialog layout without a parent root.
        dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.cart_item_dialog,null);
        // Initialize XML elements.
        final EditText etCartName = dialogView.findViewById(R.id.etCartName);
        final Button btnAddCart = dialogView.findViewById(R.id.btnAddCart);
        // When tap btnAddCart.
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; a name of spaces is stored as is.
                if (etCartName.getText().toString().isEmpty()) { // Cart name is empty ("")
                    Toast.makeText(
                        getContext(),
                        R.string.field_cant_be_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                } else {
                    // Create a new Cart with the entered name.
                    Cart cart = new Cart(etCartName.getText().toString());
                    // Call static database method to create cart.
                    MainActivity.myAppDatabase.myDao().addCart(cart);
                    // Null or another type here if the dialog was not shown from a
                    // MyCartsFragment, and the next line then throws.
                    MyCartsFragment parentFragment = (MyCartsFragment) getParentFragment();
                    // Load the newly stored cart by its ID and add it to the list.
                    parentFragment.getMyCartsAdapter().getCarts().add(MainActivity.myAppDatabase.myDao()
                        .loadCart(MainActivity.myAppDatabase.myDao()
                        .lastCartId()));
                    // Notify MyCartsAdapter of the new item
                    // in RecyclerView (RV).
                    parentFragment.getMyCartsAdapter().notifyItemInserted(
                        // Position of the last item.
                        parentFragment.getMyCartsAdapter().getItemCount() - 1);
                    // The cart is already stored and listed by now, so the toast below only
                    // reports it.
                    dismiss();
                    Toast.makeText(
                        getContext(),
                        R.string.cart_added_successfully,
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }
}
