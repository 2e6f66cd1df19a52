package com.dornetra.mycart.objects;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * A product in a cart, one row of the FoodItems table, linked to its cart by cartId.
 */
@Entity(tableName = "FoodItems")
public class FoodItem {

    /**
     * 0 until the item is stored; the database then gives it the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int foodId;
    private int cartId;
    private String foodName;
    private String quantity;

    public FoodItem(int cartId, String foodName, String quantity) {
        this.cartId = cartId;
        this.foodName = foodName;
        this.quantity = quantity;
    }

    /**
     * An item read from a shared file, whose cart is set with setCartId once that cart is stored.
     */
    @Ignore
    public FoodItem(String foodName, String quantity) {
        this.foodName = foodName;
        this.quantity = quantity;
    }

    /**
     * Copies every field of the given item onto this one.
     */
    public void setFoodItem(FoodItem foodItem) {
        this.foodId = foodItem.foodId;
        this.cartId = foodItem.cartId;
        this.foodName = foodItem.foodName;
        this.quantity = foodItem.quantity;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
