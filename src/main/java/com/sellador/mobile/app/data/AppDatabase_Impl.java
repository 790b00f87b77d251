package com.sellador.mobile.app.data;

import android.content.Context;
import android.database.Cursor;

import app.listeners.k_2;
import app.listeners.s_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile because getOfflineProductDao reads this field outside the lock.
  private volatile OfflineProductDao _offlineProductDao;

  @Override
  public k_2 createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here are tracked for changes, so a new table must also be listed here.
    return new k_2(this, shadowTablesMap, viewTables, "OfflineProduct",
        "OfflineProductTest");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final n1.a_2 _db = super.getOpenHelper().e0();
    // Both deletes share one transaction, so a failure leaves both tables untouched.
    try {
      super.beginTransaction();
      _db.n("DELETE FROM `OfflineProduct`");
      _db.n("DELETE FROM `OfflineProductTest`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because SQLite rejects VACUUM inside an
      // open transaction.
      _db.g0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.C()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  public n1.c_2 createOpenHelper(j1.e config) {
    final s_2 _openCallback = new s_2(config, new s_2.a_2(2) {
      @Override
      public void createAllTables(n1.a_2 db) {
        db.n("CREATE TABLE IF NOT EXISTS `OfflineProduct` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tenant` TEXT NOT NULL, `productId` TEXT NOT NULL, `testMode` TEXT NOT NULL, `config_json` TEXT, `vote_json` TEXT)");
        // testId alone is the primary key, so the same testId under another tenant or product
        // still conflicts. offlineProductdId has no foreign key, so deleting an OfflineProduct row
        // leaves its tests in place.
        db.n("CREATE TABLE IF NOT EXISTS `OfflineProductTest` (`offlineProductdId` INTEGER NOT NULL, `testId` TEXT NOT NULL, `tenant` TEXT NOT NULL, `testMode` TEXT NOT NULL, `testName` TEXT NOT NULL, `test_json` TEXT, `syncstatus` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`testId`))");
        db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row even if creation runs again.
        db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ee8321031c946fac6a97392d5e3345f')");
      }

      @Override
      public void dropAllTables(n1.a_2 db) {
        db.n("DROP TABLE IF EXISTS `OfflineProduct`");
        db.n("DROP TABLE IF EXISTS `OfflineProductTest`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(n1.a_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(n1.a_2 db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onPreMigrate(n1.a_2 db) {
        // Drop leftover FTS content sync triggers before migrating.
        final ArrayList<String> _triggers = new ArrayList<String>();
        // Names are collected and the cursor is closed before any DROP, so sqlite_master is not
        // changed while it is still being read.
        final Cursor _cursor = db.g0("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped, and all other triggers survive migration.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            db.n("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(n1.a_2 db) {
      }

      @Override
      public s_2.b_2 onValidateSchema(n1.a_2 db) {
        final HashMap<String, l1.c_2.a_2> _columnsOfflineProduct = new HashMap<String, l1.c_2.a_2>(6);
        // The flags mirror the CREATE TABLE statement: true means NOT NULL, and 1 marks the
        // primary key column, as for id here and testId below.
        _columnsOfflineProduct.put("id", new l1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsOfflineProduct.put("tenant", new l1.c_2.a_2("tenant", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("productId", new l1.c_2.a_2("productId", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("testMode", new l1.c_2.a_2("testMode", "TEXT", true, 0, null, 1));
        _columnsOfflineProduct.put("config_json", new l1.c_2.a_2("config_json", "TEXT", false, 0, null, 1));
        _columnsOfflineProduct.put("vote_json", new l1.c_2.a_2("vote_json", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysOfflineProduct = new HashSet(0);
        final HashSet _indicesOfflineProduct = new HashSet(0);
        final l1.c_2 _infoOfflineProduct = new l1.c_2("OfflineProduct", _columnsOfflineProduct, _foreignKeysOfflineProduct, _indicesOfflineProduct);
        final l1.c_2 _existingOfflineProduct = l1.c_2.a(db, "OfflineProduct");
        // The check stops at the first mismatching table, so later tables are not compared and the
        // message names only this one.
        if (!_infoOfflineProduct.equals(_existingOfflineProduct)) {
          return new s_2.b_2(false, "OfflineProduct(com.sellador.mobile.app.data.OfflineProduct).\n"
                  + " Expected:\n" + _infoOfflineProduct + "\n"
                  + " Found:\n" + _existingOfflineProduct);
        }
        final HashMap<String, l1.c_2.a_2> _columnsOfflineProductTest = new HashMap<String, l1.c_2.a_2>(8);
        _columnsOfflineProductTest.put("offlineProductdId", new l1.c_2.a_2("offlineProductdId", "INTEGER", true, 0, null, 1));
        _columnsOfflineProductTest.put("testId", new l1.c_2.a_2("testId", "TEXT", true, 1, null, 1));
        _columnsOfflineProductTest.put("tenant", new l1.c_2.a_2("tenant", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("testMode", new l1.c_2.a_2("testMode", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("testName", new l1.c_2.a_2("testName", "TEXT", true, 0, null, 1));
        _columnsOfflineProductTest.put("test_json", new l1.c_2.a_2("test_json", "TEXT", false, 0, null, 1));
        _columnsOfflineProductTest.put("syncstatus", new l1.c_2.a_2("syncstatus", "INTEGER", true, 0, null, 1));
        _columnsOfflineProductTest.put("createdAt", new l1.c_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysOfflineProductTest = new HashSet(0);
        final HashSet _indicesOfflineProductTest = new HashSet(0);
        final l1.c_2 _infoOfflineProductTest = new l1.c_2("OfflineProductTest", _columnsOfflineProductTest, _foreignKeysOfflineProductTest, _indicesOfflineProductTest);
        final l1.c_2 _existingOfflineProductTest = l1.c_2.a(db, "OfflineProductTest");
        if (!_infoOfflineProductTest.equals(_existingOfflineProductTest)) {
          return new s_2.b_2(false, "OfflineProductTest(com.sellador.mobile.app.data.OfflineProductTest).\n"
                  + " Expected:\n" + _infoOfflineProductTest + "\n"
                  + " Found:\n" + _existingOfflineProductTest);
        }
        return new s_2.b_2(true, null);
      }
    });
    final Context _context = config.b;
    final String _name = config.c;
    // A null context is rejected before any helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    ((o1.c_2) config.a).getClass();
    final n1.c_2 _helper = new o1.b_2(_context, _name, _openCallback, false);
    return _helper;
  }

  @Override
  public List<k1.b_2> getAutoMigrations(
      Map<Class<? extends k1.a_2>, k1.a_2> autoMigrationSpecs) {
    // No automatic migrations exist, which matches the empty spec set below.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends k1.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends k1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends k1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are keyed by DAO class; an empty list means the DAO needs none.
    _typeConvertersMap.put(OfflineProductDao.class, OfflineProductDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public OfflineProductDao getOfflineProductDao() {
    // Double-checked locking creates at most one DAO per database instance.
    if (_offlineProductDao != null) {
      return _offlineProductDao;
    } else {
      synchronized(this) {
        if(_offlineProductDao == null) {
          _offlineProductDao = new OfflineProductDao_Impl(this);
        }
        return _offlineProductDao;
      }
    }
  }
}
