/*
 * Drives the cart list shown at start through MainActivity. Each test stores carts with storeCart,
 * launches the activity, acts on the screen or calls the fragment's swipe callback directly, then
 * checks both the RecyclerView rows and the rows that dao() reads back.
 */
package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.MyCartsFragment;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart list, adding, removing with Undo, and opening a cart. */
public class CartsTest extends AppTest {

    @Test
    public void startShowsEveryStoredCartUnderTheAppTitle() {
        // Both carts are stored before launch, so the list must be filled from the database at
        // start. Party, stored second, must appear at position 1.
        storeCart("Weekly");
        storeCart("Party");
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvMyCarts);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Party", text(row(activity.getWindow().getDecorView(), R.id.rvMyCarts, 1), R.id.tvCartName));
        assertEquals("MyCart", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.ic_super_checklist));
    }

    @Test
    public void addCartStoresAndListsItButRefusesAnEmptyName() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.fabAddCart));
        // An empty name is refused with a toast and nothing is stored. The next fillAndPress fills
        // the latest dialog again and presses the button once more.
        fillAndPress(R.id.btnAddCart, R.id.etCartName, "");
        assertEquals("Field can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dao().loadCarts().isEmpty());

        fillAndPress(R.id.btnAddCart, R.id.etCartName, "Weekly");
        assertEquals("Cart added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Weekly", dao().loadCarts().get(0).getCartName());
        assertEquals("Weekly", text(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0), R.id.tvCartName));
    }

    @Test
    public void swipedCartLeavesWithItsProductsAndUndoRestoresBothInPlace() {
        Cart weekly = storeCart("Weekly", "Milk", "2", "Bread", "1");
        storeCart("Party", "Cake", "1");
        MainActivity activity = launch();
        MyCartsFragment fragment = (MyCartsFragment) activity.getSupportFragmentManager().findFragmentByTag("MYCARTS");
        // The products are read before the swipe so that their foodIds can be compared after Undo.
        List<FoodItem> before = dao().loadCartItems(weekly.getId());

        // onSwiped is called directly with the row at position 0, which is Weekly, instead of
        // dragging. idle lets the queued work run.
        fragment.onSwiped(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0), ItemTouchHelper.LEFT, 0);
        idle();
        assertEquals(1, fragment.getMyCartsAdapter().getItemCount());
        // Both the cart and all of its products must be gone from the database, not only from the
        // list.
        assertEquals(null, dao().loadCart(weekly.getId()));
        assertTrue(dao().loadCartItems(weekly.getId()).isEmpty());
        assertNotNull(viewWithText(activity.getWindow().getDecorView(), "Weekly removed!"));

        click(viewWithText(activity.getWindow().getDecorView(), "Undo"));
        // Weekly returns at position 0, its old place, rather than being appended after Party.
        assertEquals("Weekly", fragment.getMyCartsAdapter().getCarts().get(0).getCartName());
        assertEquals("Weekly", dao().loadCart(weekly.getId()).getCartName());
        List<FoodItem> after = dao().loadCartItems(weekly.getId());
        assertEquals(before.size(), after.size());
        // Bread has the same foodId as before, so the products are restored under their old ids.
        assertEquals(before.get(1).getFoodId(), after.get(1).getFoodId());
        assertEquals("Bread", after.get(1).getFoodName());
    }

    @Test
    public void tappedCartOpensTitledWithItsProducts() {
        storeCart("Weekly", "Milk", "2", "Bread", "1");
        MainActivity activity = launch();
        click(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView);
        assertEquals("Weekly", activity.getTitle().toString());
        RecyclerView.ViewHolder bread = row(activity.findViewById(R.id.rvCartItems), R.id.rvCartItems, 1);
        assertEquals("Bread", text(bread, R.id.tvFoodName));
        // The quantity is shown with " qty" after it, so a stored "1" is displayed as "1 qty".
        assertEquals("1 qty", text(bread, R.id.tvQuantity));
    }
}
