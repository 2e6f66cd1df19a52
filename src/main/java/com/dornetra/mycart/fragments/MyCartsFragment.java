package com.dornetra.mycart.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dornetra.mycart.R;
import com.dornetra.mycart.RecyclerItemTouchHelper;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.adapters.MyCartsAdapter;
import com.dornetra.mycart.dialogs.CartItemDialog;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.List;
import java.util.Objects;

/**
 * A fragment which represents the cart list
 * Uses - CartItemDialog
 * @see CartItemDialog
 */
public class MyCartsFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Created in onViewCreated; onResume and onSwiped both use it, so they depend on the view
     * having been created first.
     */
    private MyCartsAdapter myCartsAdapter;
    private FloatingActionButton fabAddCart;
    /**
     * There are two stores: the activity-private preferences hold the tutorial flag, and the
     * app-wide default preferences hold the refresh flag that other screens set.
     */
    private SharedPreferences activitySharedPref;
    private SharedPreferences.Editor activityEditor;
    private SharedPreferences appSharedPref;
    private SharedPreferences.Editor appEditor;


    public MyCartsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of the fragment
     * @return a new MyCartsFragment
     * @see CartItemDialog
     */
    public static MyCartsFragment newInstance() {
        return new MyCartsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the fragment created options menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This throws a NullPointerException right away when the fragment is detached, rather than
        // failing later at getPreferences.
        Objects.requireNonNull(getActivity()).setTitle(R.string.app_name);

        // for ActivityPreferences
        activitySharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        activityEditor = activitySharedPref.edit();

        // for AppPreferences
        appSharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Both editors are created once and reused; every put is followed by apply, which writes
        // in the background.
        appEditor = appSharedPref.edit();

        return inflater.inflate(R.layout.fragment_my_carts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rvMyCarts = view.findViewById(R.id.rvMyCarts);
        // This must be assigned before firstTime(), because the first tutorial step targets this
        // button.
        fabAddCart = view.findViewById(R.id.fabAddCart);

        // first time opening this screen - show the tutorial
        firstTime();

        // improves performance
        rvMyCarts.setHasFixedSize(true);

        // provides positioning for the items
        rvMyCarts.setLayoutManager(new LinearLayoutManager(getContext()));

        // cart adapter
        myCartsAdapter = new MyCartsAdapter(getContext());

        // set the carts adapter to the recycler view
        rvMyCarts.setAdapter(myCartsAdapter);

        // adds a new cart to the list
        fabAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opens a dialog
                CartItemDialog.newInstance().show(getChildFragmentManager(), "cartItemDialog");
            }
        });

        // The 0 means no drag directions and only left swipes are handled; the helper calls back
        // into onSwiped below.
        RecyclerItemTouchHelper deleteItemByGesture = new RecyclerItemTouchHelper(
                0,ItemTouchHelper.LEFT, this);
        deleteItemByGesture.setMyCartsAdapter(myCartsAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(deleteItemByGesture);
        itemTouchHelper.attachToRecyclerView(rvMyCarts);


    }

    @Override
    public void onResume() {
        super.onResume();

        // if there was a change in the cart repositories (adding/editing/..)
        // refresh the list
        if(refreshCheck()) {
            // refreshing the list
            myCartsAdapter.refreshList();

            // disabling the refresh status
            appEditor.putBoolean("cartRvNeedToBeRefreshed", false).apply();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_carts_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is also reported as handled, because true is always returned.
        if (item.getItemId() == R.id.ic_super_checklist) {
            // opens the super checklist fragment
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container,
                            SuperChecklistFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
        return true;
    }

    /**
     * Gets the carts adapter - for rv modification features
     * @return the carts adapter
     * @see CartItemDialog
     */
    public MyCartsAdapter getMyCartsAdapter() {
        return myCartsAdapter;
    }

    /* private functions for first opening */

    private void firstTime() {
        // checks if it's the first time opening this screen, and if so shows the tutorial
        if(!activitySharedPref.getBoolean("firstTimeCart", false)) {
            // The flag defaults to false when missing and is set as soon as the tutorial starts,
            // so the tutorial runs once even if the user leaves it early.
            targetFabAddCart();
            activityEditor.putBoolean("firstTimeCart", true);
            activityEditor.apply();
        }
    }

    /**
     * This is the first of three chained tutorial steps: the add button, then the super checklist
     * menu item, then the list itself. Each step starts the next one from onTargetCancel.
     */
    private void targetFabAddCart() {
        TapTargetView.showFor(getActivity(),
                // where and what to target
                TapTarget.forView(fabAddCart, getString(R.string.add_cart),
                        getString(R.string.here_you_can_add_a_cart))
                .transparentTarget(true),
                // "listens" for a user click on targets
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // Click, long click and outer-circle click all go through onTargetCancel,
                        // so every way of leaving a step moves on to the next one.
                        onTargetCancel(view);
                    }
                    @Override
                    public void onTargetLongClick(TapTargetView view) {
                        onTargetCancel(view);
                    }
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        onTargetCancel(view);
                    }
                    @Override
                    public void onTargetCancel(TapTargetView view) {
                        super.onTargetCancel(view);
                        // and then targets view
                        targetSuperChecklist();
                    }
                });
    }

    private void targetSuperChecklist() {
        String explanation = getString(R.string.makes_the_whole_cart_as_a_checklist) + "\n" +
                getString(R.string.and_it_works_the_same_as_remove);
        // The menu item is searched from the root view because it is not part of this fragment's
        // layout; this needs the options menu to be inflated and getView() to be non-null.
        TapTargetView.showFor(getActivity(),
                TapTarget.forView(getView()
                                .getRootView().findViewById(R.id.ic_super_checklist),
                        getString(R.string.super_checklist), explanation)
                        .targetRadius(10)
                        .transparentTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        onTargetCancel(view);
                    }
                    @Override
                    public void onTargetLongClick(TapTargetView view) {
                        onTargetCancel(view);
                    }
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        onTargetCancel(view);
                    }
                    @Override
                    public void onTargetCancel(TapTargetView view) {
                        super.onTargetCancel(view);
                        targetRecyclerView();
                    }
                });
    }

    private void targetRecyclerView() {
        // This is the last step: a zero radius over the whole fragment view, with no listener, so
        // nothing follows it.
        TapTargetView.showFor(getActivity(),
                TapTarget.forView(getView(), getString(R.string.how_to_remove),
                        getString(R.string.if_you_want_to_remove_a_cart_just_swipe_it_to_the_left))
                        .transparentTarget(true)
                        .targetRadius(0));
    }

    /**
     * Checks if the rv changes flag is true or false
     * @return true if the rv needs to be refreshed and false if not
     */
    private boolean refreshCheck() {
        return appSharedPref.getBoolean("cartRvNeedToBeRefreshed", false);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction,
                         final int position) {
        // Only cart rows react to a swipe; other view holders are ignored.
        if (viewHolder instanceof MyCartsAdapter.MyCartsViewHolder) {
            // if the swiped item is in rv edit mode - don't delete
            if(myCartsAdapter.isFocused())
                return;

            // if there's no item
            if(myCartsAdapter.getCarts().get(viewHolder.getAdapterPosition()) == null)
                return;

            // saving the data that about to be deleted
            final String name = myCartsAdapter.getCarts().get(viewHolder.getAdapterPosition()).getCartName();
            // The name, cart and index are captured before removeCart, because afterwards the
            // adapter position no longer points to this cart.
            final Cart deletedItem = myCartsAdapter.getCarts().get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // The food items are read before they are deleted so that undo can insert them again;
            // they are copied into an array for the varargs addFoodItems.
            List<FoodItem> foodItems = MainActivity.myAppDatabase.myDao().loadCartItems(deletedItem.getId());
            final FoodItem[] foodArray = new FoodItem[foodItems.size()];
            for (int i = 0; i < foodItems.size(); i++)
                foodArray[i] = foodItems.get(i);

            // removing the item from the recycler view
            myCartsAdapter.removeCart(viewHolder.getAdapterPosition());

            // delete the item from the database
            MainActivity.myAppDatabase.myDao().deleteCart(deletedItem.getId());
            MainActivity.myAppDatabase.myDao().deleteFoodItemsFromCart(deletedItem.getId());

            // showing snack bar with name of deleted item
            Snackbar snackbar = Snackbar
                    .make(Objects.requireNonNull(getView()), name + " removed!",
                            Snackbar.LENGTH_LONG);

            // if the user wants to undo -> re-add the item to the rv and db
            snackbar.setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // adding the cart back to the recycler
                    myCartsAdapter.restoreCart(deletedIndex, deletedItem);

                    // adding it back to the database
                    MainActivity.myAppDatabase.myDao().addCart(deletedItem);
                    // Undo puts the cart back at its old index and reinserts both the cart and its
                    // saved food items.
                    MainActivity.myAppDatabase.myDao().addFoodItems(foodArray);
                }
            });

            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

}
