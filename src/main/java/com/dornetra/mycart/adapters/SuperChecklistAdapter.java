/*
 * Shows each stored cart as an expandable row. Tapping a row shows or hides a nested list of that
 * cart's food items, and the arrow icon flips to match. Each bind gives the nested RecyclerView a
 * new SuperChecklistItemAdapter for that cart, which loads the items from the database. Each row's
 * expanded state is kept by position in viewPressed, which is sized to the number of carts loaded
 * in the constructor, so the state outlives view recycling.
 */
package com.dornetra.mycart.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetra.mycart.R;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.objects.Cart;

import java.util.List;

public class SuperChecklistAdapter extends RecyclerView.Adapter<SuperChecklistAdapter.SuperChecklistViewHolder> {
    private Context context;
    private List<Cart> carts;
    /**
     * One flag per cart position, true while that row is expanded. All start false, so every row
     * opens collapsed.
     */
    private boolean[] viewPressed;

    public SuperChecklistAdapter(Context context) {
        this.context = context;
        this.carts = MainActivity.myAppDatabase.myDao().loadCarts();
        this.viewPressed = new boolean[carts.size()];
    }

    @NonNull
    @Override
    public SuperChecklistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.super_checklist_item, parent, false);
        return new SuperChecklistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SuperChecklistViewHolder holder, int position) {
        Cart cart = carts.get(holder.getAdapterPosition());

        holder.tvCartName.setText(cart.getCartName());
        // A recycled row shows this cart's expanded flag, not the one of the cart it showed before.
        boolean pressed = viewPressed[holder.getAdapterPosition()];
        holder.ivArrow.setImageDrawable(context.getDrawable(pressed ? R.drawable.ic_arrow_drop_up : R.drawable.ic_arrow_drop_down));
        holder.rvCart.setVisibility(pressed ? View.VISIBLE : View.GONE);
        // The layout manager and adapter are set on every bind, so a recycled row drops the nested
        // adapter of the cart it showed before.
        holder.rvCart.setHasFixedSize(true);
        holder.rvCart.setLayoutManager(new LinearLayoutManager(context));

        SuperChecklistItemAdapter superChecklistItemAdapter = new SuperChecklistItemAdapter(context, cart.getId(), holder.rvCart);
        holder.rvCart.setAdapter(superChecklistItemAdapter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time. The flag and the views change together, so a
                // later rebind shows the same state. For example, a first tap on row 2 sets
                // viewPressed[2] to true and shows that cart's items, and a second tap hides them
                // again.
                if (viewPressed[holder.getAdapterPosition()]) {
                    holder.ivArrow.setImageDrawable(context.getDrawable(R.drawable.ic_arrow_drop_down));
                    holder.rvCart.setVisibility(View.GONE);
                    viewPressed[holder.getAdapterPosition()] = false;
                } else {
                    holder.ivArrow.setImageDrawable(context.getDrawable(R.drawable.ic_arrow_drop_up));
                    holder.rvCart.setVisibility(View.VISIBLE);
                    viewPressed[holder.getAdapterPosition()] = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }

    class SuperChecklistViewHolder extends RecyclerView.ViewHolder {
        TextView tvCartName;
        ImageView ivArrow;
        RecyclerView rvCart;

        public SuperChecklistViewHolder(View itemView) {
            super(itemView);
            tvCartName = itemView.findViewById(R.id.tvCartName);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            rvCart = itemView.findViewById(R.id.rvCart);
        }
    }

}
