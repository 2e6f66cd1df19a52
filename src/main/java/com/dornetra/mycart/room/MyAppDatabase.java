package com.dornetra.mycart.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

/**
 * Creates a database that will store all the items for each cart
 */
@Database(entities = {FoodItem.class, Cart.class}, version = 3, exportSchema = false)
public abstract class MyAppDatabase extends RoomDatabase {
    // This is the only DAO and covers both tables. The version in the annotation must go up with
    // any change to FoodItems or Carts.
    public abstract MyDao myDao();
}
