/*
 * Lists every cart stored in the app database by name. A tap opens that cart's items in
 * CartItemsFragment, and a long press asks whether to send the cart as a file. On confirmation the
 * cart's items are loaded from the database and built into a JSON object holding the cart name and
 * an array of name and quantity entries, which is written to a file and passed to
 * MyCartUtils.sendFile. The focused flag is true while that dialog is open and can be read through
 * isFocused. removeCart and restoreCart change only the in-memory list, while refreshList reloads
 * it from the database.
 */
package com.dornetra.mycart.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetra.mycart.MyCartUtils;
import com.dornetra.mycart.R;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.CartItemsFragment;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCartsAdapter extends RecyclerView.Adapter<MyCartsAdapter.MyCartsViewHolder> {
    private Context context;
    private List<Cart> carts;
    /**
     * Set on long press and cleared after sending or when the dialog is dismissed.
     */
    private boolean focused;

    public MyCartsAdapter(Context context) {
        this.context = context;
        // Loaded once here. Later database changes appear only after refreshList.
        carts = MainActivity.myAppDatabase.myDao().loadCarts();
    }

    @NonNull
    @Override
    public MyCartsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_item, parent, false);
        return new MyCartsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyCartsViewHolder holder, int position) {
        final Cart cart = carts.get(position);
        holder.tvCartName.setText(cart.getCartName());
        // The context must be a MainActivity, because the tap casts it to reach its fragment
        // manager. The tap puts a CartItemsFragment for this cart's id into fragments_container
        // and adds it to the back stack, so Back returns to this list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragments_container, CartItemsFragment.newInstance(cart.getId())).addToBackStack(null).commit();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                focused = true;
                new AlertDialog.Builder(context).setTitle(R.string.send).setIcon(R.drawable.ic_send).setMessage(R.string.do_you_want_to_send_this_cart).setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Resulting shape: {"name": cart name, "objs": [{"foodName": ...,
                        // "quantity": ...}, ...]}. A cart with no items gives an empty "objs"
                        // array.
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();

                        List<FoodItem> foodItems = MainActivity.myAppDatabase.myDao().loadCartItems(cart.getId());

                        try {
                            for (FoodItem foodItem : foodItems) {
                                JSONObject foodObject = new JSONObject();
                                foodObject.put("foodName", foodItem.getFoodName());
                                foodObject.put("quantity", foodItem.getQuantity());

                                jsonArray.put(foodObject);
                            }

                            jsonObject.put("name", cart.getCartName());
                            jsonObject.put("objs", jsonArray);

                            // The context must also be an Activity here. Any exception from
                            // building the JSON, writing the file or sending it ends in the toast
                            // below.
                            MyCartUtils.sendFile(MyCartUtils.writeToFile(cart.getCartName(), jsonObject, context), (Activity) context);

                        } catch (Exception e) {
                            Toast.makeText(context, R.string.failed_to_create_file, Toast.LENGTH_SHORT).show();
                        }

                        // Cleared here as well as in the dismiss listener, so the flag is reset
                        // after a send even before the dialog closes.
                        focused = false;

                    }
                }).setNegativeButton(R.string.cancel, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        focused = false;
                    }
                }).show();

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }

    public void removeCart(int position) {
        carts.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Puts the cart back at its former index in the in-memory list. This method does not write to
     * the database.
     */
    public void restoreCart(int position, Cart cart) {
        carts.add(position, cart);
        notifyItemInserted(position);
    }

    /**
     * notifyDataSetChanged is used because the reloaded list may differ at any position.
     */
    public void refreshList() {
        carts = MainActivity.myAppDatabase.myDao().loadCarts();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. A caller that changes it must notify the adapter itself.
     */
    public List<Cart> getCarts() {
        return carts;
    }

    public boolean isFocused() {
        return focused;
    }

    public class MyCartsViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout background, foreground;
        TextView tvCartName;

        MyCartsViewHolder(View itemView) {
            super(itemView);
            tvCartName = itemView.findViewById(R.id.tvCartName);
            background = itemView.findViewById(R.id.background);
            foreground = itemView.findViewById(R.id.foreground);
        }
    }
}
