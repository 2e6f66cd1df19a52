package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.objects.Cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsStoredCarts() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.myAppDatabase.myDao().addCart(new Cart("Weekly"));
        MainActivity.myAppDatabase.myDao().addCart(new Cart("Party"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.rvMyCarts);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("MyCart", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.ic_super_checklist));
    }
}
