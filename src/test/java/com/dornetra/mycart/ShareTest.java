/*
 * Drives the two directions of sharing. Long-pressing a cart and confirming starts an ACTION_SEND
 * intent, whose stream Uri from the FileProvider is read back as JSON. An ACTION_VIEW intent on a
 * file opens FileReaderActivity, which lists the file's cart and can store it. Failures are
 * checked through toasts and through the activity finishing.
 */
package com.dornetra.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dornetra.mycart.activities.FileReaderActivity;
import com.dornetra.mycart.activities.MainActivity;
import com.dornetra.mycart.fragments.MyCartsFragment;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.Scanner;

/** Sending a cart as a file, and opening such a file. */
public class ShareTest extends AppTest {

    /**
     * Long-presses the cart at the given position and presses the given button of the dialog that
     * opens.
     */
    private static void longPressAndAnswer(MainActivity activity, int position, int button) {
        row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, position).itemView.performLongClick();
        idle();
        click(dialog().getButton(button));
    }

    /** FileProvider keeps the paths of the first app that asks it, so one test alone uses it. */
    @Test
    public void sendSharesTheCartAsJsonFromTheFileProviderOrToastsAFailure() throws Exception {
        storeCart("Weekly", "Milk", "2", "Bread", "1");
        // A name containing a path separator is expected to fail when its file is created.
        storeCart("../Party", "Cake", "1");
        MainActivity activity = launch();
        longPressAndAnswer(activity, 0, DialogInterface.BUTTON_POSITIVE);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is built from the cart's name plus ".txt" under the provider's files path.
        assertEquals("content://com.dornetra.mycart/files/Weekly.txt", uri.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The \A delimiter makes Scanner return the whole stream as a single token. The JSON
            // holds the cart's name and an objs array with foodName and quantity for each product,
            // in stored order.
            JSONObject cart = new JSONObject(new Scanner(in).useDelimiter("\\A").next());
            assertEquals("Weekly", cart.getString("name"));
            assertEquals("Bread", cart.getJSONArray("objs").getJSONObject(1).getString("foodName"));
            assertEquals("1", cart.getJSONArray("objs").getJSONObject(1).getString("quantity"));
        }

        longPressAndAnswer(activity, 1, DialogInterface.BUTTON_POSITIVE);
        // The second cart's send shows the failure toast and starts no activity.
        assertEquals("Failed to create file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelSendsNothingAndTheListCantBeSwipedMeanwhile() {
        storeCart("Weekly", "Milk", "2");
        MainActivity activity = launch();
        row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0).itemView.performLongClick();
        idle();
        MyCartsFragment fragment = (MyCartsFragment) activity.getSupportFragmentManager().findFragmentByTag("MYCARTS");
        // While the send dialog is open, a swipe must leave the cart stored.
        fragment.onSwiped(row(activity.findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0), ItemTouchHelper.LEFT, 0);
        assertEquals(1, dao().loadCarts().size());
        // Cancel closes the dialog without starting a share.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Writes the content to a file in the cache directory and opens FileReaderActivity on it with
     * an ACTION_VIEW file Uri. It returns after the start-up work has run.
     */
    private static ActivityController<FileReaderActivity> open(String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ActivityController<FileReaderActivity> controller = Robolectric.buildActivity(FileReaderActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void openedFileIsListedAndAcceptedIntoTheCartList() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FileReaderActivity reader = open("{\"name\":\"Weekly\",\"objs\":[{\"foodName\":\"Milk\",\"quantity\":\"2\"},"
                + "{\"foodName\":\"Bread\",\"quantity\":\"1\"}]}").get();
        // MainActivity stays stopped behind the reader, so the check after the reader finishes
        // shows whether the cart list reloads when it comes back.
        main.pause().stop();
        assertEquals("Weekly", reader.getTitle().toString());
        RecyclerView.ViewHolder bread = row(reader.findViewById(R.id.rvFoodItems), R.id.rvFoodItems, 1);
        assertEquals("Bread", text(bread, R.id.tvFoodName));
        assertEquals("1 qty", text(bread, R.id.tvQuantity));

        click(reader.findViewById(R.id.fabAccept));
        // Confirming the accept dialog stores the cart with its products, toasts, and finishes the
        // reader.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(reader.isFinishing());
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
        Cart cart = dao().loadCarts().get(0);
        List<FoodItem> products = dao().loadCartItems(cart.getId());
        assertEquals("Weekly", cart.getCartName());
        assertEquals("Bread", products.get(1).getFoodName());

        // Bringing MainActivity back to the front must list the accepted cart without launching it
        // again.
        main.restart().start().resume();
        idle();
        assertEquals("Weekly", text(row(main.get().findViewById(R.id.rvMyCarts), R.id.rvMyCarts, 0), R.id.tvCartName));
    }

    @Test
    public void malformedOrMissingFileIsRefusedWithoutMainActivity() throws Exception {
        // A file without objs makes the reader toast and finish, and nothing is stored.
        assertTrue(open("{\"name\":\"Weekly\"}").get().isFinishing());
        assertEquals("Can't read file", ShadowToast.getTextOfLatestToast());
        assertTrue(dao().loadCarts().isEmpty());

        // A Uri to a file that cannot be opened is refused in the same way.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/nowhere/shared.txt")));
        assertTrue(Robolectric.buildActivity(FileReaderActivity.class, intent).setup().get().isFinishing());
        assertEquals("Can't read file", ShadowToast.getTextOfLatestToast());
    }

    /** A provider's stream may report only part of the file as available at first. */
    @Test
    public void fileFromAProviderIsReadToItsEnd() {
        // SequenceInputStream reports as available only what is left in its current part, so a
        // reader that relied on that count would see only the first half. The title Weekly shows
        // that the whole JSON was read.
        Uri uri = Uri.parse("content://downloads/shared.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream("{\"name\":\"Weekly\",".getBytes()), new ByteArrayInputStream("\"objs\":[]}".getBytes())));
        FileReaderActivity reader = Robolectric.buildActivity(FileReaderActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertFalse(reader.isFinishing());
        assertEquals("Weekly", reader.getTitle().toString());
    }
}
