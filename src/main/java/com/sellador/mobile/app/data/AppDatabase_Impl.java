/*
 * Implements the Room database for two tables, OfflineProduct and OfflineProductTest.
 * createOpenHelper builds the open helper, and its delegate creates the tables at schema version 2
 * and drops FTS content-sync triggers before migrating. On open, the delegate also checks the
 * stored table layouts against the expected column definitions. createInvalidationTracker
 * registers both tables for change tracking, and clearAllTables empties them and then compacts the
 * file. getOfflineProductDao hands out one DAO per database instance, creating it lazily under a
 * lock.
 */
package com.sellador.mobile.app.data;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock in getOfflineProductDao; volatile so the unsynchronized fast-path
  // read sees a fully built DAO.
  private volatile OfflineProductDao _offlineProductDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no shadow tables or views; only the two named
    // tables can be observed.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "OfflineProduct",
        "OfflineProductTest");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the deletes, checkpoint and VACUUM all block on
    // disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OfflineProduct`");
      _db.execSQL("DELETE FROM `OfflineProductTest`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally closes it even when a delete throws; it then rolls back
      // because setTransactionSuccessful was not reached.
      super.endTransaction();
      // Checkpointing moves the logged deletes into the main file so VACUUM can reclaim their
      // pages; the cursor is closed at once because its rows are unused.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 2 is the schema version this layout belongs to. The delegate callbacks below run on create,
    // open and migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Only config_json and vote_json may be null; id is assigned by AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineProduct` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tenant` TEXT NOT NULL, `productId` TEXT NOT NULL, `testMode` TEXT NOT NULL, `config_json` TEXT, `vote_json` TEXT)");
        // testId is the primary key, so a second row with the same testId conflicts.
        // offlineProductdId is a plain integer with no foreign key, so nothing ties it to
        // OfflineProduct.id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineProductTest` (`offlineProductdId` INTEGER NOT NULL, `testId` TEXT NOT NULL, `tenant` TEXT NOT NULL, `testMode` TEXT NOT NULL, `testName` TEXT NOT NULL, `test_json` TEXT, `syncstatus` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`testId`))");
        // The master table holds the identity hash in a single row with id 42; INSERT OR REPLACE
        // keeps it at one row when this runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ee8321031c946fac6a97392d5e3345f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `OfflineProduct`");
        db.execSQL("DROP TABLE IF EXISTS `OfflineProductTest`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored before the invalidation tracker is set up on the same connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drop leftover FTS content sync triggers before migrating.
        final ArrayList<String> _triggers = new ArrayList<String>();
        // Trigger names are read fully and the cursor is closed before any DROP runs, so
        // sqlite_master is not changed while it is being read.
        final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; any other trigger survives the migration.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, type, notNull, primary-key position (0 means not part of the
        // key), default value and origin. Here id is key position 1, and the two json columns are
        // the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsOfflineProduct = new HashMap<String, TableInfo.Column>(6);
        _columnsOfflineProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOfflineProduct.put("tenant", new TableInfo.Column("tenant", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("testMode", new TableInfo.Column("testMode", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("config_json", new TableInfo.Column("config_json", "TEXT", false, 0, null, 1));
        _columnsOfflineProduct.put("vote_json", new TableInfo.Column("vote_json", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysOfflineProduct = new HashSet(0);
        final HashSet _indicesOfflineProduct = new HashSet(0);
        final TableInfo _infoOfflineProduct = new TableInfo("OfflineProduct", _columnsOfflineProduct, _foreignKeysOfflineProduct, _indicesOfflineProduct);
        // Reads the table's current layout from the database. Any difference in columns, types,
        // nullability or keys returns an invalid result that shows the expected and found layouts.
        final TableInfo _existingOfflineProduct = TableInfo.read(db, "OfflineProduct");
        if (!_infoOfflineProduct.equals(_existingOfflineProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineProduct(com.sellador.mobile.app.data.OfflineProduct).\n"
                  + " Expected:\n" + _infoOfflineProduct + "\n"
                  + " Found:\n" + _existingOfflineProduct);
        }
        // The second table is checked only after the first has matched, so a failure message names
        // at most one table.
        final HashMap<String, TableInfo.Column> _columnsOfflineProductTest = new HashMap<String, TableInfo.Column>(8);
        _columnsOfflineProductTest.put("offlineProductdId", new TableInfo.Column("offlineProductdId", "INTEGER", true, 0, null, 1));
        _columnsOfflineProductTest.put("testId", new TableInfo.Column("testId", "TEXT", true, 1, null, 1));
        _columnsOfflineProductTest.put("tenant", new TableInfo.Column("tenant", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("testMode", new TableInfo.Column("testMode", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("testName", new TableInfo.Column("testName", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("test_json", new TableInfo.Column("test_json", "TEXT", false, 0, null, 1));
        _columnsOfflineProductTest.put("syncstatus", new TableInfo.Column("syncstatus", "INTEGER", true, 0, null, 1));
        _columnsOfflineProductTest.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysOfflineProductTest = new HashSet(0);
        final HashSet _indicesOfflineProductTest = new HashSet(0);
        final TableInfo _infoOfflineProductTest = new TableInfo("OfflineProductTest", _columnsOfflineProductTest, _foreignKeysOfflineProductTest, _indicesOfflineProductTest);
        final TableInfo _existingOfflineProductTest = TableInfo.read(db, "OfflineProductTest");
        if (!_infoOfflineProductTest.equals(_existingOfflineProductTest)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineProductTest(com.sellador.mobile.app.data.OfflineProductTest).\n"
                  + " Expected:\n" + _infoOfflineProductTest + "\n"
                  + " Found:\n" + _existingOfflineProductTest);
        }
        // Reached only when both tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5ee8321031c946fac6a97392d5e3345f", "5ee8321031c946fac6a97392d5e3345f");
    final Context _context = config.context;
    final String _name = config.name;
    // A context is needed to build the helper configuration; the name is passed on as given.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The factory from the configuration builds the underlying helper, with the RoomOpenHelper
    // above receiving its create, open and upgrade callbacks.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined, so an empty list is returned.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no AutoMigrationSpec is needed.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO implementation requires, keyed by the DAO interface.
    _typeConvertersMap.put(OfflineProductDao.class, OfflineProductDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public OfflineProductDao getOfflineProductDao() {
    // Once the DAO exists, callers return here without taking the lock.
    if (_offlineProductDao != null) {
      return _offlineProductDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock, so threads that raced past the first check still create only
        // one DAO.
        if(_offlineProductDao == null) {
          _offlineProductDao = new OfflineProductDao_Impl(this);
        }
        return _offlineProductDao;
      }
    }
  }
}
