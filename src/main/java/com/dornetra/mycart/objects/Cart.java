package com.dornetra.mycart.objects;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A named shopping cart, one row of the Carts table. Its food items point at it by id.
 */
@Entity(tableName = "Carts")
public class Cart {

    /**
     * 0 until the cart is stored; the database then gives it the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String cartName;

    public Cart(String cartName) {
        this.cartName = cartName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCartName() {
        return cartName;
    }
}
