/*
 * Drives a single cart's checklist and the super checklist that lists every cart. Swiping a row
 * off either list must shrink only the list on screen, and the checks read the stored rows back to
 * prove the database keeps every product. The checks cover expanding and collapsing nested rows,
 * the height of a nested list after a row is removed, restoring the checklist after the activity
 * is recreated, and keeping each row's state when its views are rebound while scrolling.
 */
package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.ChecklistFragment;
import com.dornetra.mycart.objects.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A cart's checklist and the super checklist of every cart. */
public class ChecklistTest extends AppTest {

    @Test
    public void checklistListsTheCartAndSwipeTakesAProductOffTheListOnly() {
        Cart cart = storeCart("Weekly", "Milk", "2", "Bread", "1");
        MainActivity activity = launch();
        click(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView);
        // Opens the checklist from the cart screen of the cart tapped in the previous step.
        click(activity.findViewById(R.id.ic_checklist));
        assertEquals("Weekly checklist", activity.getTitle().toString());
        ChecklistFragment fragment = (ChecklistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        RecyclerView list = activity.findViewById(R.id.rvChecklist);
        assertEquals("Bread", text(row(list, R.id.rvChecklist, 1), R.id.tvFoodName));

        // Swiping Milk at position 0 must move Bread up to position 0.
        fragment.onSwiped(row(list, R.id.rvChecklist, 0), ItemTouchHelper.LEFT, 0);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bread", text(row(list, R.id.rvChecklist, 0), R.id.tvFoodName));
        // Both products are still stored, so the swipe only ticks the product off the checklist.
        assertEquals(2, dao().loadCartItems(cart.getId()).size());
    }

    @Test
    public void superChecklistRowsExpandCollapseAndShrinkAfterASwipe() {
        Cart weekly = storeCart("Weekly", "Milk", "2", "Bread", "1", "Eggs", "12");
        storeCart("Party", "Cake", "1");
        MainActivity activity = launch();
        click(activity.findViewById(R.id.ic_super_checklist));
        // Each row of the super checklist is one cart, holding its products in a nested rvCart
        // list that is hidden until the row is tapped.
        RecyclerView.ViewHolder row = row(activity.findViewById(R.id.rvSuperChecklist), R.id.rvSuperChecklist, 0);
        RecyclerView products = row.itemView.findViewById(R.id.rvCart);
        ImageView arrow = row.itemView.findViewById(R.id.ivArrow);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvSuperChecklist)).getAdapter().getItemCount());
        assertEquals(View.GONE, products.getVisibility());

        // Each tap toggles the nested list, and the arrow switches between the up and down
        // drawables. getCreatedFromResId identifies which drawable resource is shown.
        click(row.itemView);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        click(row.itemView);
        assertEquals(View.GONE, products.getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        click(row.itemView);
        // This is the height with all three of Weekly's products shown. The nested adapter is
        // itself the swipe listener, so the swipe is sent to it directly.
        int fullHeight = products.getHeight();
        ((RecyclerItemTouchHelper.RecyclerItemTouchHelperListener) products.getAdapter())
                .onSwiped(products.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        idle();
        assertEquals(2, products.getAdapter().getItemCount());
        // With three rows of equal height h, fullHeight is 3h. After one row is removed, the list
        // must wrap to 2h, which is fullHeight * 2 / 3.
        assertEquals(fullHeight * 2 / 3, products.getHeight());
        // The swipe removes the product from the nested list only, so all three remain stored.
        assertEquals(3, dao().loadCartItems(weekly.getId()).size());
    }

    @Test
    public void checklistStaysOnItsCartWhenTheScreenTurns() {
        storeCart("Party", "Cake", "1");
        storeCart("Weekly", "Milk", "2", "Bread", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Position 1 is Weekly, so the checklist opened here is Weekly's and not Party's.
        click(row(controller.get().findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 1).itemView);
        click(controller.get().findViewById(R.id.ic_checklist));

        // Recreating the activity, as a rotation does, must restore Weekly's checklist with its
        // two products, rather than Party's single one.
        controller.recreate();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.rvChecklist);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bread", text(row(list, R.id.rvChecklist, 1), R.id.tvFoodName));
    }

    /** Rows are bound again as they scroll back, each time with a new nested list adapter. */
    @Test
    public void superChecklistRowsKeepTheirOwnStateAndOneSwipeHelperWhenScrolled() {
        // Twenty carts are enough that rows scroll off screen and their views are reused for other
        // positions.
        for (int i = 0; i < 20; i++) storeCart("Cart " + i, "Milk", "2");
        MainActivity activity = launch();
        click(activity.findViewById(R.id.ic_super_checklist));
        RecyclerView carts = activity.findViewById(R.id.rvSuperChecklist);
        // Only the row at position 0 is expanded before scrolling.
        click(row(carts, R.id.rvSuperChecklist, 0).itemView);
        // The list scrolls 3000 pixels down, then back up, and every attached row is checked after
        // each pass.
        for (int dy : new int[]{100, -100}) {
            for (int step = 0; step < 30; step++) carts.scrollBy(0, dy);
            idle();
            for (int i = 0; i < carts.getChildCount(); i++) {
                RecyclerView.ViewHolder row = carts.getChildViewHolder(carts.getChildAt(i));
                RecyclerView products = row.itemView.findViewById(R.id.rvCart);
                // Only position 0 may show an expanded nested list and the up arrow. A reused view
                // that kept another position's state would fail here.
                boolean expanded = row.getAdapterPosition() == 0;
                assertEquals(expanded ? View.VISIBLE : View.GONE, products.getVisibility());
                assertEquals(expanded ? R.drawable.ic_arrow_drop_up : R.drawable.ic_arrow_drop_down,
                        shadowOf(((ImageView) row.itemView.findViewById(R.id.ivArrow)).getDrawable()).getCreatedFromResId());
                // ItemTouchHelper attaches as an item decoration, so a count of one shows that
                // binding a row again did not add a second swipe helper.
                assertEquals(1, products.getItemDecorationCount());
            }
        }
    }
}
