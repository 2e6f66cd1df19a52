/*
 * Checks the tour steps MainActivity shows on first use by reading each step's title from the
 * window, tapping past each step, and reading the stored preference flags. A second test flings
 * the cart's item list and watches the add button. The launch, storeCart, row, click and idle
 * helpers come from AppTest.
 */
package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornetra.mycart.activities.MainActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;

import java.lang.reflect.Field;

/** The first-visit tours, and the add button hidden and shown by a fling. */
public class TourTest extends AppTest {

    /** The title of the tour step on screen, or null when none is. */
    private static String tourStep(MainActivity activity) throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are searched, so an overlay nested deeper counts
        // as no step.
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) {
                // The title field is private, so it is read by reflection; getDeclaredField throws
                // NoSuchFieldException if the library has no field by that name.
                Field title = TapTargetView.class.getDeclaredField("title");
                title.setAccessible(true);
                return title.get(decor.getChildAt(i)).toString();
            }
        return null;
    }

    /** Taps beside the step on screen, which leaves it. */
    private static void leaveStep(MainActivity activity) throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The last child is the view added most recently, which the test takes to be the tour
        // overlay.
        click(decor.getChildAt(decor.getChildCount() - 1));
    }

    @Test
    public void cartListTourRunsItsThreeStepsOnceAndCartTourSetsItsFlag() throws Exception {
        MainActivity activity = launch();
        assertEquals("Add cart", tourStep(activity));
        leaveStep(activity);
        assertEquals("Super checklist", tourStep(activity));
        leaveStep(activity);
        assertEquals("How to remove", tourStep(activity));
        leaveStep(activity);
        assertEquals(null, tourStep(activity));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("firstTimeCart", false));
        // A fresh launch shows no step, because firstTimeCart is now stored as true.
        assertEquals(null, tourStep(launch()));

        storeCart("Weekly", "Milk", "2");
        activity = launch();
        // Opening the first cart starts the second tour.
        click(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView);
        assertEquals("Add product", tourStep(activity));
        leaveStep(activity);
        assertEquals("Make a checklist", tourStep(activity));
        // The product flag is already true while that tour's second step is still on screen.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("firstTimeProduct", false));
    }

    @Test
    public void flingHidesTheAddButtonAndTheNextShowsIt() {
        storeCart("Weekly", "Milk", "2", "Bread", "1");
        MainActivity activity = launch();
        click(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView);
        RecyclerView list = activity.findViewById(R.id.rvCartItems);
        View add = activity.findViewById(R.id.fabAddCart);
        // idle lets the scroll finish before the button's visibility is read.
        list.fling(0, 5000);
        idle();
        assertEquals(View.INVISIBLE, add.getVisibility());
        // Flinging with the opposite velocity scrolls back and brings the button back.
        list.fling(0, -5000);
        idle();
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
