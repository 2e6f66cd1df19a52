/*
 * Implements MyDao with Room statements on the given RoomDatabase. Inserts and updates go through
 * adapters that bind an entity with bindCart or bindFoodItem. Deletes go through shared statements
 * that execute binds to a single id. Reads build a query with acquire, which binds int arguments
 * in order, and loadCarts or loadFoodItems map each cursor row back to an entity. Every write runs
 * in its own transaction, and each read closes its cursor and releases its query in a finally
 * block.
 */
package com.dornetra.mycart.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dornetra.mycart.objects.Cart;
import com.dornetra.mycart.objects.FoodItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs MyDao's queries on the database that MyAppDatabase_Impl opens. An entity inserted with id
 * 0 gets the next id (nullif turns the 0 into NULL); one that still carries its id, as after an
 * undo, is stored under that same id.
 */
@SuppressWarnings("unchecked")
public class MyDao_Impl implements MyDao {
  /**
   * The database that every adapter, statement, transaction and query of this class runs on.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter compiles its SQL once and binds a new entity for every call. INSERT OR ABORT
   * makes a row with an id that is already taken throw instead of replacing the stored row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCart;

  private final EntityInsertionAdapter __insertionAdapterOfFoodItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCart;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFoodItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCart;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFoodItemsFromCart;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFoodItem;

  public MyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // For example, a new Cart("Weekly") binds 0 and "Weekly", and nullif turns the 0 into NULL, so
    // SQLite assigns the id.
    this.__insertionAdapterOfCart = new EntityInsertionAdapter<Cart>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Carts`(`id`,`cartName`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        bindCart(stmt, value);
      }
    };
    this.__insertionAdapterOfFoodItem = new EntityInsertionAdapter<FoodItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `FoodItems`(`foodId`,`cartId`,`foodName`,`quantity`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FoodItem value) {
        bindFoodItem(stmt, value);
      }
    };
    // The entity's own id is bound twice, as the new id and as the WHERE key. So the id never
    // changes, and a cart whose id matches no row updates nothing without an error.
    this.__updateAdapterOfCart = new EntityDeletionOrUpdateAdapter<Cart>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Carts` SET `id` = ?,`cartName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        bindCart(stmt, value);
        // bindCart fills positions 1 and 2, and position 3 is the WHERE parameter.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__updateAdapterOfFoodItem = new EntityDeletionOrUpdateAdapter<FoodItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FoodItems` SET `foodId` = ?,`cartId` = ?,`foodName` = ?,`quantity` = ? WHERE `foodId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FoodItem value) {
        bindFoodItem(stmt, value);
        // bindFoodItem fills positions 1 to 4, and position 5 is the WHERE parameter.
        stmt.bindLong(5, value.getFoodId());
      }
    };
    this.__preparedStmtOfDeleteCart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so "carts" refers to the Carts table.
        return "DELETE FROM carts WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteFoodItemsFromCart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FoodItems WHERE cartId = ?";
      }
    };
    this.__preparedStmtOfDeleteFoodItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FoodItems WHERE foodId = ?";
      }
    };
  }

  /**
   * Shared by the insert and the update adapters, so the column order in both queries must stay
   * id, then cartName.
   */
  private static void bindCart(SupportSQLiteStatement stmt, Cart value) {
    stmt.bindLong(1, value.getId());
    bindString(stmt, 2, value.getCartName());
  }

  /**
   * Binds positions 1 to 4 in the column order of both FoodItems queries: foodId, cartId,
   * foodName, quantity.
   */
  private static void bindFoodItem(SupportSQLiteStatement stmt, FoodItem value) {
    stmt.bindLong(1, value.getFoodId());
    stmt.bindLong(2, value.getCartId());
    bindString(stmt, 3, value.getFoodName());
    bindString(stmt, 4, value.getQuantity());
  }

  /**
   * A null name or quantity is stored as SQL NULL rather than being passed to bindString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void addCart(Cart cart) {
    // setTransactionSuccessful is reached only if the insert returns. If it throws, for example on
    // an id conflict, endTransaction rolls back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCart.insert(cart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addFoodItem(FoodItem foodItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFoodItem.insert(foodItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addFoodItems(FoodItem... foodItems) {
    __db.beginTransaction();
    try {
      // All items are inserted in one transaction, so if any insert aborts, none of them is kept.
      // An empty array inserts nothing.
      __insertionAdapterOfFoodItem.insert(foodItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCart(Cart cart) {
    __db.beginTransaction();
    try {
      // Updates the row whose id equals the cart's id. If no such row exists, nothing changes.
      __updateAdapterOfCart.handle(cart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFoodItem(FoodItem foodItem) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFoodItem.handle(foodItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCart(int cartId) {
    execute(__preparedStmtOfDeleteCart, cartId);
  }

  @Override
  public void deleteFoodItemsFromCart(int cartId) {
    execute(__preparedStmtOfDeleteFoodItemsFromCart, cartId);
  }

  @Override
  public void deleteFoodItem(int foodId) {
    execute(__preparedStmtOfDeleteFoodItem, foodId);
  }

  /**
   * Borrows the shared compiled statement and binds the id to position 1, the only parameter in
   * each of the three delete queries. It releases the statement after ending the transaction, even
   * if the delete throws. Deleting an id that is not stored removes nothing.
   */
  private void execute(SharedSQLiteStatement preparedStmt, int id) {
    final SupportSQLiteStatement _stmt = preparedStmt.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      preparedStmt.release(_stmt);
    }
  }

  @Override
  public Cart getCart(int cartId) {
    // Gives the same result as loadCart.
    return loadCart(cartId);
  }

  @Override
  public Cart loadCart(int cartId) {
    // Returns null when no row has this id, for example right after deleteCart, so callers must
    // handle null.
    return first(loadCarts("SELECT * FROM Carts WHERE id = ?", cartId));
  }

  @Override
  public List<Cart> loadCarts() {
    return loadCarts("SELECT * FROM Carts");
  }

  @Override
  public FoodItem getFoodItem(int foodId) {
    return first(loadFoodItems("SELECT * FROM FoodItems WHERE foodId = ?", foodId));
  }

  @Override
  public List<FoodItem> loadCartItems(int cartId) {
    return loadFoodItems("SELECT * FROM FoodItems WHERE cartId = ?", cartId);
  }

  @Override
  public int lastCartId() {
    // A newly inserted row gets an id above the current maximum. So right after addCart with id 0,
    // this returns that cart's id, which storeCart in the tests relies on. It returns 0 when the
    // table is empty.
    return queryInt("SELECT MAX(id) FROM Carts");
  }

  @Override
  public int lastFoodId() {
    return queryInt("SELECT MAX(foodId) FROM FoodItems");
  }

  /**
   * Returns null for an empty list; otherwise returns the first row.
   */
  private static <T> T first(List<T> list) {
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Column indexes are looked up once by name, so the column order of SELECT * does not matter.
   * getColumnIndexOrThrow throws if a column is missing. The rows keep the cursor's order, because
   * none of the queries sort.
   */
  private List<Cart> loadCarts(String _sql, int... args) {
    final RoomSQLiteQuery _statement = acquire(_sql, args);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCartName = _cursor.getColumnIndexOrThrow("cartName");
      final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Cart has only a name constructor, so the stored id is set afterwards.
        final Cart _item = new Cart(_cursor.getString(_cursorIndexOfCartName));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<FoodItem> loadFoodItems(String _sql, int... args) {
    final RoomSQLiteQuery _statement = acquire(_sql, args);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFoodId = _cursor.getColumnIndexOrThrow("foodId");
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfFoodName = _cursor.getColumnIndexOrThrow("foodName");
      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
      final List<FoodItem> _result = new ArrayList<FoodItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The stored foodId is set after construction, because the constructor takes only cartId,
        // name and quantity.
        final FoodItem _item = new FoodItem(_cursor.getInt(_cursorIndexOfCartId),
            _cursor.getString(_cursorIndexOfFoodName), _cursor.getString(_cursorIndexOfQuantity));
        _item.setFoodId(_cursor.getInt(_cursorIndexOfFoodId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private int queryInt(String _sql) {
    final RoomSQLiteQuery _statement = acquire(_sql);
    final Cursor _cursor = __db.query(_statement);
    try {
      // MAX of an empty table is NULL, which getInt reads as 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static RoomSQLiteQuery acquire(String _sql, int... args) {
    // Takes a pooled query with one slot per argument. Positions are 1-based, so loadCart(5) binds
    // 5 to position 1. With no arguments, the query has no parameters. The caller must release the
    // query, which each read does in its finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      _statement.bindLong(_i + 1, args[_i]);
    }
    return _statement;
  }
}
