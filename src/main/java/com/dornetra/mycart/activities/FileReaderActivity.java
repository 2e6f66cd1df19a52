/*
 * Previews a cart read from the file URI this activity was started with, and lets the user import
 * it. onCreate parses the URI through MyCartUtils into a Cart and a list of FoodItems, shows the
 * items, and starts the accept button's icon animation; any read or parse error shows a toast and
 * finishes the activity. Confirming the import dialog inserts the cart, tags each food item with
 * the newest cart id, stores the items and sets the cartRvNeedToBeRefreshed preference. The Room
 * database is MainActivity's static field, built here if it does not exist yet.
 */
package com.dornetra.mycart.activities;

import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dornetra.mycart.MyCartUtils;
import com.dornetra.mycart.R;
import com.dornetra.mycart.adapters.FileReaderAdapter;
import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;
import com.dornetra.mycart.room.MyAppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileReaderActivity extends AppCompatActivity {

    private RecyclerView rvFoodItems;
    private FloatingActionButton fabAccept;
    /**
     * Stays null when the file could not be read.
     */
    private Cart cart;
    /**
     * Filled by readCartFile and shared by the adapter and the save loop; each item gets its cart
     * id only when the import is confirmed.
     */
    private List<FoodItem> foodItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_reader);

        rvFoodItems = findViewById(R.id.rvFoodItems);
        fabAccept = findViewById(R.id.fabAccept);

        rvFoodItems.setHasFixedSize(true);
        rvFoodItems.setLayoutManager(new LinearLayoutManager(this));

        Uri uri = getIntent().getData();
        // readCartFile may call finish() on an unreadable file. onCreate still goes on, so the
        // database setup and the click listener below still run.
        readCartFile(uri);
        // Must run before the accept dialog is used, since its handler reads
        // MainActivity.myAppDatabase.
        getAppDB();

        fabAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(FileReaderActivity.this)
                        .setTitle(R.string.add_cart)
                        .setMessage(R.string.do_you_want_do_add_this_cart_to_your_carts)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the main thread, which allowMainThreadQueries on the
                                // database builder permits.
                                MainActivity.myAppDatabase.myDao().addCart(cart);
                                // The new cart's id is read back as the last cart id, which relies
                                // on no other cart being inserted between these two calls.
                                int cartId = MainActivity.myAppDatabase.myDao().lastCartId();

                                for (FoodItem foodItem : foodItems){
                                    foodItem.setCartId(cartId);
                                    MainActivity.myAppDatabase.myDao().addFoodItem(foodItem);
                                }

                                // commit() writes the flag synchronously, so it is stored before
                                // finish() closes the activity.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putBoolean("cartRvNeedToBeRefreshed", true).commit();
                                Toast.makeText(FileReaderActivity.this, R.string.added_successfully, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }).show();
            }
        });
    }

    private void readCartFile(Uri uri) {
        try {
            JSONObject jsonObject = MyCartUtils.readFromUri(this, uri);

            // If readFromUri returned null, getString throws NullPointerException, which the catch
            // below handles the same way as a JSON error.
            String cartName = jsonObject.getString("name");
            setTitle(cartName);
            cart = new Cart(cartName);
            // The expected shape is {"name": ..., "objs": [{"foodName": ..., "quantity": ...},
            // ...]}, with the quantity read as a string.
            JSONArray jsonArray = jsonObject.getJSONArray("objs");

            // An entry missing a key throws partway through, leaving earlier items in the list
            // while the activity finishes.
            for (int i = 0; i < jsonArray.length(); i++) {
                String foodName = jsonArray.getJSONObject(i).getString("foodName");
                String quantity = jsonArray.getJSONObject(i).getString("quantity");
                foodItems.add(new FoodItem(foodName, quantity));
            }

            FileReaderAdapter fileReaderAdapter = new FileReaderAdapter(this, foodItems);
            rvFoodItems.setAdapter(fileReaderAdapter);

            // Reached only after the whole file has parsed, so the animation never starts for an
            // unreadable file.
            animate(fabAccept);
        }catch (Exception e){
            Toast.makeText(this, "Can't read file", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getAppDB() {
        if (MainActivity.myAppDatabase == null) {
            MainActivity.myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }

    /**
     * Starts the button icon's animation when its drawable is an animated vector from either the
     * support library or the platform; any other drawable stays static.
     */
    private void animate(View view) {
        FloatingActionButton fab = (FloatingActionButton) view;
        Drawable drawable = fab.getDrawable();
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
        fab.setClickable(true);
    }
}
