/*
 * Shows the food items of one cart in a RecyclerView, with a floating button that opens
 * FoodItemDialog, left-swipe deletion with undo, and a menu icon that switches to
 * ChecklistFragment. The cart id comes from the arguments bundle; onCreateView sets the title and
 * loads the item list from the database, then onViewCreated builds the adapter over that list. The
 * list and adapter are exposed so the add and change dialogs can update them and notify the
 * adapter. A one-time chain of tap-target hints runs from the button to the checklist icon to the
 * whole view, each step started from the previous step's cancel callback.
 */
package com.dornetra.mycart.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dornetra.mycart.R;
import com.dornetra.mycart.RecyclerItemTouchHelper;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.adapters.CartItemsAdapter;
import com.dornetra.mycart.dialogs.FoodItemDialog;
import com.dornetra.mycart.objects.FoodItem;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.List;
import java.util.Objects;

public class CartItemsFragment extends Fragment
    implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Keeping the cart id in the arguments lets onCreateView, the add button and the checklist
     * menu all read it after the framework recreates the fragment.
     */
    public static Fragment newInstance(int cartId){
        Bundle args = new Bundle();
        args.putInt("cartId", cartId);
        CartItemsFragment fragment = new CartItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FloatingActionButton fabAddFood;
    private Animation appearAnim;
    private Animation disappearAnim;
    /**
     * Loaded in onCreateView, passed to the adapter and shared with the dialogs through
     * getFoodItems.
     */
    private List<FoodItem> foodItems;
    private CartItemsAdapter cartItemsAdapter;

    /**
     * Activity-scope preferences that hold the "firstTimeProduct" flag for the hint chain.
     */
    private SharedPreferences activitySharedPref;
    private SharedPreferences.Editor activityEditor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable the options menu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set the title of the cart ActionBar to the chosen
        // cart's name.
        getActivity().setTitle(
            MainActivity.myAppDatabase.myDao().loadCart(getArguments().getInt("cartId")).getCartName()
        );
        // Load the food items of this cart.
        foodItems = MainActivity.myAppDatabase.myDao().loadCartItems(getArguments().getInt("cartId"));
        // Loads xml file of anim.
        disappearAnim = AnimationUtils.loadAnimation(getContext(),R.anim.fab_add_product_disappear);
        // Both animations must be loaded before onViewCreated, whose scroll listener checks their
        // hasStarted and hasEnded states.
        appearAnim = AnimationUtils.loadAnimation(getContext(),R.anim.fab_add_product_appear);
        // For tap targets preference.
        // Access to TapTarget's preference.
        activitySharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Access to TapTarget's preference and ability to change it.
        activityEditor = activitySharedPref.edit();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cart_items,container,false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fabAddFood = view.findViewById(R.id.fabAddCart);
        final RecyclerView rvCartItems = view.findViewById(R.id.rvCartItems);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Tells the RecyclerView that adapter changes do not change its own size, so inserts and
        // removals need not resize it.
        rvCartItems.setHasFixedSize(true);
        rvCartItems.setLayoutManager(linearLayoutManager);
        // Shows tap targets on first launch.
        firstTime();
        // When rv is scrolling.
        rvCartItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a fling that is settling toggles the button; each such fling flips it, so
                // the first fling hides a visible button and the next one shows it again, whatever
                // the direction.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Skip while an animation is running.
                    if (!appearAnim.hasStarted() || appearAnim.hasEnded()) {
                        if (!disappearAnim.hasStarted() || disappearAnim.hasEnded()) {
                            if (fabAddFood.getVisibility() == View.VISIBLE) {
                                // Starts the fab animation ( disappear ).
                                fabAddFood.startAnimation(disappearAnim);
                                // A view animation only changes drawing, so visibility is set
                                // explicitly to keep the button hidden and unclickable after the
                                // fade ends.
                                fabAddFood.setVisibility(View.INVISIBLE);
                            } else if (fabAddFood.getVisibility() == View.INVISIBLE) {
                                // Starts the fab animation ( appear ).
                                fabAddFood.startAnimation(appearAnim);
                                // Same as the hide branch: the real visibility is restored so the
                                // button takes taps again.
                                fabAddFood.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        // Create the adapter with the food items.
        cartItemsAdapter = new CartItemsAdapter(foodItems,getContext(),getChildFragmentManager());
        // Attach the adapter to the recycler view.
        rvCartItems.setAdapter(cartItemsAdapter);
        // For tap on fabAddFood.
        fabAddFood.setOnClickListener(
            new View.OnClickListener() {
                // Shown through the child fragment manager so FoodItemDialog's getParentFragment
                // returns this fragment.
                @Override
                public void onClick(View view) {
                    // Show the dialog for adding a food item.
                    FoodItemDialog.newInstance(getArguments().getInt("cartId"))
                            .show(getChildFragmentManager(), "food");
                }
            }
        );
        // Drag directions are 0 and only left swipes count; the swipe callback lands in onSwiped
        // below.
        RecyclerItemTouchHelper recyclerItemTouchHelper =
            new RecyclerItemTouchHelper(0,
                // Swipe left.
                ItemTouchHelper.LEFT,
                // Implemented in this.
                this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(recyclerItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(rvCartItems);
    }

    /**
     * The flag defaults to false, so a fresh install starts the hint chain.
     */
    private void firstTime(){
        // Showing tap targets on first launch.
        // The flag is set to true in targetChecklist.
        boolean firstTime = activitySharedPref.getBoolean("firstTimeProduct",false);
        if (!firstTime){
            // Not shown yet: show tap targets on fab.
            targetFabAddFood();
        }
    }

    private void targetFabAddFood(){
        // First hint of the chain, on the add button.
        TapTargetView.showFor(
            getActivity(),
            TapTarget.forView(
                fabAddFood,
                getString(R.string.add_product),
                getString(R.string.here_you_can_add_a_product)
            ).transparentTarget(true),
            new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    // Click, long click and outer-circle click all route to onTargetCancel, so
                    // every way of closing the hint starts the next one.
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
                    // Any exception from starting the next hint is caught and ignored, and the
                    // chain just stops there.
                    try {
                        // Call targetChecklist.
                        targetChecklist();
                    }catch (Exception e){
                        // Nothing
                    }
                }
            }
        );
    }

    /**
     * The seen flag is written as soon as this second hint is started, so leaving before the third
     * hint still keeps the chain from showing on later launches.
     */
    private void targetChecklist(){
        // Searches from the window's root view, because the menu icon is not inside this
        // fragment's own layout.
        TapTargetView.showFor(
            getActivity(),
            TapTarget.forView(
                getView()
                    .getRootView().findViewById(R.id.ic_checklist),
                getString(R.string.make_a_checklist),
                getString(R.string.here_you_can_make_a_checklist_for_your_current_cart) + "\n" +
                        getString(R.string.and_it_works_the_same_as_remove)
            ).transparentTarget(true).targetRadius(10),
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
                    try {
                        // Third and last hint; it is started with no listener, so the chain ends
                        // after it.
                        targetRecyclerView();
                    }
                    catch (Exception ignored){

                    }
                }
            });
        // Change firstTimeProduct into true means that user
        // has seen the tap target.
        activityEditor.putBoolean("firstTimeProduct",true);
        // Applying changes: save in SharedPref as true.
        activityEditor.apply();
    }

    private void targetRecyclerView(){
        String changeExplanation = getString(R.string.if_you_want_to_change_product_name_or_quantity_tap_the_desired_prdouct);
        String removeExplanation = getString(R.string.for_remove_it_stays_the_same);
        // Targets the whole fragment view with a zero radius, so it works as an explanation card
        // rather than pointing at one control.
        TapTargetView.showFor(
            getActivity(),
            TapTarget.forView(
                    getView(),
                    getString(R.string.how_to_change),
                    changeExplanation + "\n" + removeExplanation)
                    .targetRadius(0).
                    transparentTarget(true)
        );
    }

    /**
     * Lets FoodItemDialog append to and ChangeFoodItemDialog edit the same list the adapter shows.
     */
    public List<FoodItem> getFoodItems() {
        return foodItems;
    }

    /**
     * The dialogs use this adapter to notify inserts and changes after they edit the list.
     */
    public CartItemsAdapter getCartItemsAdapter() {
        return cartItemsAdapter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Create menu.
        inflater.inflate(R.menu.cart_items_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Icon of the first item in the menu.
        Drawable icon = menu.getItem(0).getIcon();
        if (icon instanceof AnimatedVectorDrawable){
            // Starts animation of ic_checklist.
            ((AnimatedVectorDrawable) icon).start();
        } else if (icon instanceof AnimatedVectorDrawableCompat){
            ((AnimatedVectorDrawableCompat) icon).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.ic_checklist){
            ChecklistFragment checklistFragment = ChecklistFragment.newInstance();
            // The cart id reaches the checklist through its arguments, set here before the
            // transaction commits.
            checklistFragment.setCartId(getArguments().getInt("cartId"));
            // Replace plus addToBackStack lets Back return to this cart's list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, checklistFragment)
                    .addToBackStack(null)
                    .commit();
        }
        // Every item returns true, so any selection counts as handled here.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Only swipes on this adapter's view holders are handled.
        if (viewHolder instanceof CartItemsAdapter.CartItemsViewHolder){
            // Positions come from the holder's adapter position, not from the callback's position
            // argument.
            if (foodItems.get(viewHolder.getAdapterPosition()) == null){
                return;
            }
            // get the removed food item name to display it in snack bar
            String name = foodItems
                            .get(viewHolder.getAdapterPosition()).getFoodName();
            // backup of removed food item for undo purpose
            final FoodItem deletedItem = foodItems.get(viewHolder.getAdapterPosition());
            // get the position of removed item
            // for undo purpose.
            final int deletedIndex = viewHolder.getAdapterPosition();
            // Remove the swiped item from the adapter.
            cartItemsAdapter.removeFoodItem(viewHolder.getAdapterPosition());
            // Delete the food item.
            MainActivity.myAppDatabase.myDao().deleteFoodItem(deletedItem.getFoodId());
            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getView()),
                    name + " removed!",
                    Snackbar.LENGTH_LONG);
            // Undo puts the same object back at the saved index and inserts it into the database
            // again; swiping item 2 of 5 leaves 4, and undo makes it item 2 again.
            snackbar.setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoing the removal.
                    cartItemsAdapter.restoreFoodItem(deletedIndex, deletedItem);
                    // Creating again.
                    MainActivity.myAppDatabase.myDao().addFoodItem(deletedItem);
                }
            });
            // Yellow action text on the default Snackbar.
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }
}
