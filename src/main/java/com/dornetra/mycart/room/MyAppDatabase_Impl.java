/*
 * Gives MyAppDatabase its Room backing. It builds the SQLite open helper whose callback creates,
 * drops, opens and checks the FoodItems and Carts tables, and it registers both tables for change
 * tracking. It can also empty both tables in one transaction, and it hands out one lazily created
 * MyDao_Impl. Room calls createOpenHelper and createInvalidationTracker while building the
 * database, and only after that can myDao be used.
 */
package com.dornetra.mycart.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MyAppDatabase_Impl extends MyAppDatabase {
  /**
   * Volatile so the double-checked lock in myDao makes a fully built instance visible to other
   * threads.
   */
  private volatile MyDao _myDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 matches the version in the @Database annotation. RoomOpenHelper compares the two hash
    // strings with the one stored in room_master_table to decide whether the on-disk schema fits.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // No foreign key ties cartId to Carts.id, so a cart's food rows stay behind unless
        // deleteFoodItemsFromCart is run for that cart.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FoodItems` (`foodId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cartId` INTEGER NOT NULL, `foodName` TEXT, `quantity` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Carts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cartName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row even if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8ee29e0e0ab72319be933b78d9197d29\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two app tables are dropped, and room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `FoodItems`");
        _db.execSQL("DROP TABLE IF EXISTS `Carts`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to the callbacks registered on the builder, in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run, so those callbacks can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFoodItems = new HashMap<String, TableInfo.Column>(4);
        // The arguments are the column name, type, not-null flag and primary-key position. Here
        // foodId is not null and first in the key, while position 0 marks cartId as outside the
        // key.
        _columnsFoodItems.put("foodId", new TableInfo.Column("foodId", "INTEGER", true, 1));
        _columnsFoodItems.put("cartId", new TableInfo.Column("cartId", "INTEGER", true, 0));
        _columnsFoodItems.put("foodName", new TableInfo.Column("foodName", "TEXT", false, 0));
        _columnsFoodItems.put("quantity", new TableInfo.Column("quantity", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFoodItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFoodItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFoodItems = new TableInfo("FoodItems", _columnsFoodItems, _foreignKeysFoodItems, _indicesFoodItems);
        final TableInfo _existingFoodItems = TableInfo.read(_db, "FoodItems");
        // Any mismatch, such as a migration that leaves out the quantity column, stops opening
        // with an exception listing the expected and the found table.
        if (! _infoFoodItems.equals(_existingFoodItems)) {
          throw new IllegalStateException("Migration didn't properly handle FoodItems(com.dornetra.mycart.objects.FoodItem).\n"
                  + " Expected:\n" + _infoFoodItems + "\n"
                  + " Found:\n" + _existingFoodItems);
        }
        final HashMap<String, TableInfo.Column> _columnsCarts = new HashMap<String, TableInfo.Column>(2);
        _columnsCarts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCarts.put("cartName", new TableInfo.Column("cartName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCarts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCarts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCarts = new TableInfo("Carts", _columnsCarts, _foreignKeysCarts, _indicesCarts);
        final TableInfo _existingCarts = TableInfo.read(_db, "Carts");
        if (! _infoCarts.equals(_existingCarts)) {
          throw new IllegalStateException("Migration didn't properly handle Carts(com.dornetra.mycart.objects.Cart).\n"
                  + " Expected:\n" + _infoCarts + "\n"
                  + " Found:\n" + _existingCarts);
        }
      }
    }, "8ee29e0e0ab72319be933b78d9197d29", "d32e4a1d511c3df3deeb09e5f0882e2c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names both tables so observers are notified when either one changes.
    return new InvalidationTracker(this, "FoodItems","Carts");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FoodItems`");
      _db.execSQL("DELETE FROM `Carts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MyDao myDao() {
    // The fast path skips locking once the DAO exists, and the second null check inside the lock
    // stops two threads from each building one.
    if (_myDao != null) {
      return _myDao;
    } else {
      synchronized(this) {
        if(_myDao == null) {
          _myDao = new MyDao_Impl(this);
        }
        return _myDao;
      }
    }
  }
}
