/*
 * Drives a cart's product screen, opened by tapping the stored cart Weekly on the cart list. The
 * tests use the add and change dialogs, and call the fragment's swipe callback directly. Each
 * result is checked on both the fragment's list and the rows that dao() reads back.
 */
package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.CartItemsFragment;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding, changing and removing a cart's products. */
public class ProductsTest extends AppTest {

    /**
     * Set by openCart so that each test can read this cart's products from the database.
     */
    private Cart cart;
    private MainActivity activity;

    /**
     * Stores Weekly with the given name and quantity pairs, launches the app and taps the first
     * cart. It returns the CartItemsFragment shown in fragments_container.
     */
    private CartItemsFragment openCart(String... products) {
        cart = storeCart("Weekly", products);
        activity = launch();
        click(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView);
        return (CartItemsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    @Test
    public void addProductStoresAndListsItButRefusesAnEmptyField() {
        CartItemsFragment fragment = openCart("Milk", "2");
        click(activity.findViewById(R.id.fabAddCart));
        // An empty name is refused with a toast.
        fillAndPress(R.id.btnAdd, R.id.etFoodName, "", R.id.etQuantity, "3");
        assertEquals("Fields can not be empty", ShadowToast.getTextOfLatestToast());
        // An empty quantity is refused too, so only Milk is stored.
        fillAndPress(R.id.btnAdd, R.id.etFoodName, "Eggs", R.id.etQuantity, "");
        assertEquals(1, dao().loadCartItems(cart.getId()).size());

        fillAndPress(R.id.btnAdd, R.id.etFoodName, "Eggs", R.id.etQuantity, "12");
        List<FoodItem> stored = dao().loadCartItems(cart.getId());
        // Eggs is stored after Milk, at index 1, and is shown as "12 qty".
        assertEquals("Eggs", stored.get(1).getFoodName());
        assertEquals(2, fragment.getCartItemsAdapter().getItemCount());
        assertEquals("12 qty", text(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1), R.id.tvQuantity));
    }

    @Test
    public void changeProductUpdatesTheGivenFieldsAndKeepsAnEmptyOne() {
        openCart("Milk", "2", "Bread", "1");
        click(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1).itemView);
        // The empty quantity keeps Bread's stored "1", while the name becomes "Rye bread".
        fillAndPress(R.id.btnChange, R.id.etFoodName, "Rye bread", R.id.etQuantity, "");
        click(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 0).itemView);
        // The empty name keeps "Milk", while the quantity becomes "3".
        fillAndPress(R.id.btnChange, R.id.etFoodName, "", R.id.etQuantity, "3");

        List<FoodItem> stored = dao().loadCartItems(cart.getId());
        assertEquals("Rye bread", stored.get(1).getFoodName());
        assertEquals("1", stored.get(1).getQuantity());
        assertEquals("Milk", stored.get(0).getFoodName());
        assertEquals("3", stored.get(0).getQuantity());
        assertEquals("Rye bread", text(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1), R.id.tvFoodName));
        assertEquals("3 qty", text(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 0), R.id.tvQuantity));
    }

    @Test
    public void swipedProductLeavesAndUndoRestoresIt() {
        CartItemsFragment fragment = openCart("Milk", "2", "Bread", "1");
        FoodItem milk = dao().loadCartItems(cart.getId()).get(0);
        // Milk, at position 0, is swiped away. The database then has no row with Milk's foodId,
        // and Bread moves to the front of the fragment's list.
        fragment.onSwiped(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 0), ItemTouchHelper.LEFT, 0);
        idle();
        assertNull(dao().getFoodItem(milk.getFoodId()));
        assertEquals("Bread", fragment.getFoodItems().get(0).getFoodName());

        // Undo restores Milk under its old foodId and at its old position 0.
        click(viewWithText(activity.getWindow().getDecorView(), "Undo"));
        assertEquals("Milk", dao().getFoodItem(milk.getFoodId()).getFoodName());
        assertEquals("Milk", fragment.getFoodItems().get(0).getFoodName());
    }

    @Test
    public void productJustAddedCanBeSwipedAwayAfterAnEarlierNewestOneWasRemoved() {
        CartItemsFragment fragment = openCart("Milk", "2", "Bread", "1");
        // Bread, at position 1, holds the highest foodId and is removed before Eggs is added.
        fragment.onSwiped(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1), ItemTouchHelper.LEFT, 1);
        idle();
        click(activity.findViewById(R.id.fabAddCart));
        fillAndPress(R.id.btnAdd, R.id.etFoodName, "Eggs", R.id.etQuantity, "12");

        // Eggs now sits at position 1. Its swipe must delete Eggs from the database, leaving only
        // Milk stored.
        fragment.onSwiped(row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1), ItemTouchHelper.LEFT, 1);
        idle();
        List<FoodItem> stored = dao().loadCartItems(cart.getId());
        assertEquals(1, stored.size());
        assertEquals("Milk", stored.get(0).getFoodName());
    }
}
