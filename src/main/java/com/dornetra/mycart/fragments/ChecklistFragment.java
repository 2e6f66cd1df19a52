/*
 * Shows the items of one cart as a checklist in a RecyclerView, where a left swipe removes an item
 * through ChecklistAdapter.remove. setCartId must be called before the fragment is shown, because
 * onCreateView reads the cart id from the arguments bundle. onCreateView then titles the activity
 * with the cart's name and the checklist word and loads the cart's items from the database.
 * onViewCreated hands that list to the adapter and attaches the swipe helper, with this fragment
 * as the swipe listener.
 */
package com.dornetra.mycart.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornetra.mycart.R;
import com.dornetra.mycart.RecyclerItemTouchHelper;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.adapters.ChecklistAdapter;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

public class ChecklistFragment extends Fragment
        implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private RecyclerView rvChecklist;
    /**
     * Loaded in onCreateView and handed to ChecklistAdapter in onViewCreated.
     */
    private List<FoodItem> foodItems;
    /**
     * Read from the arguments that setCartId fills, so it is kept when the system recreates the
     * fragment.
     */
    private int cartId;
    private ChecklistAdapter checklistAdapter;

    public static ChecklistFragment newInstance(){
        return new ChecklistFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String checklist = getActivity()
                .getResources().getString(R.string.checklist);
        // Filled from the arguments bundle each time the view is created.
        cartId = getArguments().getInt("cartId");
        // The cart's name and the checklist word, as CartItemsFragment titles the cart.
        getActivity().setTitle(
                MainActivity.myAppDatabase.myDao().loadCart(cartId).getCartName() + " " + checklist);
        foodItems = MainActivity.myAppDatabase.myDao().loadCartItems(cartId);
        return inflater.inflate(R.layout.fragment_checklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvChecklist = view.findViewById(R.id.rvChecklist);
        // The list's own size does not depend on its content, so removals need not resize it.
        rvChecklist.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvChecklist.setLayoutManager(linearLayoutManager);
        checklistAdapter = new ChecklistAdapter(foodItems,getContext());
        rvChecklist.setAdapter(checklistAdapter);
        // Drag directions are 0 and only left swipes are reported, to onSwiped below.
        RecyclerItemTouchHelper recyclerItemTouchHelper =
                new RecyclerItemTouchHelper(
                        0,
                        ItemTouchHelper.LEFT,
                        this
                );
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(recyclerItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(rvChecklist);
    }

    public void setCartId(int cartId) {
        // Replaces the whole arguments bundle with a new one that holds only the cart id.
        Bundle args = new Bundle();
        args.putInt("cartId", cartId);
        setArguments(args);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only ChecklistViewHolder swipes are handled; the callback's position goes straight to
        // the adapter, and this fragment makes no database call itself.
        if (viewHolder instanceof ChecklistAdapter.ChecklistViewHolder){
            checklistAdapter.remove(position);
        }
    }
}
