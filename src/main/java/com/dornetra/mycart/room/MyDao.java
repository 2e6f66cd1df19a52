package com.dornetra.mycart.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import java.util.List;

/**
 * All calls run synchronously on the caller's thread. Carts and FoodItems are linked only by
 * FoodItems.cartId, with no foreign key, so deleting a cart leaves its items in place until
 * deleteFoodItemsFromCart is called. getCart and loadCart run the same query. SQLite table names
 * ignore case, so "carts" in deleteCart names the Carts table. lastCartId and lastFoodId return
 * the largest id; with AUTOINCREMENT, ids of deleted rows are not reused.
 */
@Dao
public interface MyDao {

    /**
     * Add new Cart into database
     * @param cart - cart to be added
     */
    @Insert
    void addCart(Cart cart);

    /**
     * Add new FoodItem into database
     * @param foodItem - food item to be added
     */
    @Insert
    void addFoodItem(FoodItem foodItem);

    /**
     * Add multiple FoodItem into database
     * @param foodItems - food items to be added
     */
    @Insert
    void addFoodItems(FoodItem... foodItems);

    /**
     * Updates cart
     * @param cart - cart to be updated
     */
    @Update
    void updateCart(Cart cart);

    /**
     * Updates food item
     * @param foodItem - food item to be updated
     */
    @Update
    void updateFoodItem(FoodItem foodItem);

    /**
     * Get specific cart from database
     * @param cartId - id of cart
     * @return Cart that represent with the parameter id
     */
    @Query("SELECT * FROM Carts WHERE id = :cartId")
    Cart getCart(int cartId);

    /**
     * Get FoodItem
     * @param foodId - id of the wanted food items
     * @return FoodItem that represent with this parameters
     */
    @Query("SELECT * FROM FoodItems WHERE foodId = :foodId")
    FoodItem getFoodItem(int foodId);

    /**
     * Load all carts from database
     * @return all carts from database in a list-object
     */
    @Query("SELECT * FROM Carts")
    List<Cart> loadCarts();

    /**
     * Load all cart items from specific cart
     * @param cartId id for cart
     * @return cart items from cart as a list
     */
    @Query("SELECT * FROM FoodItems WHERE cartId = :cartId")
    List<FoodItem> loadCartItems(int cartId);

    /**
     * Load specific cart from database
     * @param cartId id for cart
     * @return cart as Cart object
     */
    @Query("SELECT * FROM Carts WHERE id = :cartId")
    Cart loadCart(int cartId);

    /**
     * Returns the lastly added cart id from the database
     * @return int - last cart id
     */
    @Query("SELECT MAX(id) FROM Carts")
    int lastCartId();

    /**
     * Returns the lastly added food item id from the database
     * @return int - last food item id
     */
    @Query("SELECT MAX(foodId) FROM FoodItems")
    int lastFoodId();


    /**
     * Delete cart with specific ID (Cart) from database
     * @param cartId cart to be deleted
     */
    @Query("DELETE FROM carts WHERE id = :cartId")
    void deleteCart(int cartId);

    /**
     * Delete the food items belong to cart with specific ID (Cart) from database
     * @param cartId cart to be deleted
     */
    @Query("DELETE FROM FoodItems WHERE cartId = :cartId")
    void deleteFoodItemsFromCart(int cartId);

    /**
     * Delete the food item with specific ID (Food Item) from database
     * @param foodId food item to be deleted
     */
    @Query("DELETE FROM FoodItems WHERE foodId = :foodId")
    void deleteFoodItem(int foodId);
}
