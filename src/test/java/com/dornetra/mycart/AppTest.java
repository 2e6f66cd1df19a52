package com.dornetra.mycart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;
import com.dornetra.mycart.room.MyDao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs the app as Android starts it, from MainActivity, and reaches its screens the way a user
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void forgetDatabaseOfEarlierTest() {
        MainActivity.myAppDatabase = null;
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static MyDao dao() {
        return MainActivity.myAppDatabase.myDao();
    }

    /** Launches once to open the database, stores a cart with the given name/quantity pairs. */
    static Cart storeCart(String name, String... products) {
        if (MainActivity.myAppDatabase == null) launch();
        dao().addCart(new Cart(name));
        Cart cart = dao().loadCart(dao().lastCartId());
        for (int i = 0; i < products.length; i += 2)
            dao().addFoodItem(new FoodItem(cart.getId(), products[i], products[i + 1]));
        return cart;
    }

    static RecyclerView.ViewHolder row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String text(RecyclerView.ViewHolder holder, int viewId) {
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the text of each given view of the dialog on screen, then presses the button. */
    static void fillAndPress(int buttonId, Object... idsAndTexts) {
        AlertDialog dialog = dialog();
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) dialog.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        click(dialog.findViewById(buttonId));
    }

    /** The first view under root whose text is the given one, such as a snackbar's action. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
