/*
 * Implements the abstract offline product DAO on Room for two tables: OfflineProduct rows keyed by
 * an id, and OfflineProductTest rows linked to a product by offlineProductdId and updated by
 * testId. The constructor builds the insert, update and delete statement holders once, and each
 * single write method runs one of them in its own transaction. The three compound methods run the
 * superclass logic inside one transaction, so its writes commit or roll back together. Read
 * methods bind their arguments, map each cursor row column by column, and close the cursor and
 * release the query in finally. createdAt dates pass through RoomConverters as Long timestamps.
 */
package com.sellador.mobile.app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.models.VoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class OfflineProductDao_Impl extends OfflineProductDao {
  /**
   * Database that owns every statement below and on which each method begins and ends its
   * transaction.
   */
  private final RoomDatabase __db;

  /**
   * Converts createdAt between Date and the Long stored in the column; a null Long from it is
   * bound as SQL NULL.
   */
  private final RoomConverters __roomConverters = new RoomConverters();

  /**
   * Insert-or-replace statement for products; upsertOfflineProduct uses it to get back the row id.
   */
  private final EntityInsertionAdapter<OfflineProduct> __insertionAdapterOfOfflineProduct;

  /**
   * Insert-or-replace statement for test rows; unlike the product insert, it keeps the key value
   * as given.
   */
  private final EntityInsertionAdapter<OfflineProductTest> __insertionAdapterOfOfflineProductTest;

  /**
   * Update statement that matches a product row by its id.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineProduct> __updateAdapterOfOfflineProduct;

  /**
   * Update statement that matches a test row by testId rather than by its parent id.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineProductTest> __updateAdapterOfOfflineProductTest;

  /**
   * Shared compiled delete; acquire and release must pair around each use so the statement can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOfflineProduct;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOfflineProductTest;

  /**
   * Only builds statement holders; no SQL runs until a DAO method uses one of them.
   */
  public OfflineProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter pairs its SQL with a bind method that fills the ? placeholders by position for
    // one entity.
    this.__insertionAdapterOfOfflineProduct = new EntityInsertionAdapter<OfflineProduct>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh key; any other id
        // replaces the row holding it. Example: id 0 adds a new row, id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `OfflineProduct` (`id`,`tenant`,`productId`,`testMode`,`config_json`,`vote_json`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineProduct value) {
        // Bind indices follow the column order in createQuery; reordering that column list means
        // moving these indices with it.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so every nullable string field goes through bindNull
        // instead.
        if (value.getTenant() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenant());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductId());
        }
        if (value.getTestMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTestMode());
        }
        if (value.getConfig_json() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfig_json());
        }
        if (value.getVote_json() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVote_json());
        }
      }
    };
    // Test rows are written with REPLACE, so a row clashing on a key or unique column is replaced
    // rather than rejected.
    this.__insertionAdapterOfOfflineProductTest = new EntityInsertionAdapter<OfflineProductTest>(__db) {
      @Override
      public String createQuery() {
        // No nullif here: offlineProductdId is stored exactly as given, 0 included, so the parent
        // id must already be set on the entity.
        return "INSERT OR REPLACE INTO `OfflineProductTest` (`offlineProductdId`,`testId`,`tenant`,`testMode`,`testName`,`test_json`,`syncstatus`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineProductTest value) {
        stmt.bindLong(1, value.getOfflineProductdId());
        if (value.getTestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestId());
        }
        if (value.getTenant() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTenant());
        }
        if (value.getTestMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTestMode());
        }
        if (value.getTestName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTestName());
        }
        if (value.getTest_json() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTest_json());
        }
        // syncstatus is a primitive int column; getUploadFailOfflineProductTest later filters on
        // its value.
        stmt.bindLong(7, value.getSyncstatus());
        // createdAt is stored as the Long from dateToTimestamp; when that is null, NULL is bound.
        final Long _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    // Product update keyed on id; fields of the matched row are overwritten with the entity's
    // values, nulls included.
    this.__updateAdapterOfOfflineProduct = new EntityDeletionOrUpdateAdapter<OfflineProduct>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the entity's own id; a missing row means zero rows change, with no
        // error.
        return "UPDATE OR ABORT `OfflineProduct` SET `id` = ?,`tenant` = ?,`productId` = ?,`testMode` = ?,`config_json` = ?,`vote_json` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineProduct value) {
        stmt.bindLong(1, value.getId());
        if (value.getTenant() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenant());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductId());
        }
        if (value.getTestMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTestMode());
        }
        if (value.getConfig_json() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfig_json());
        }
        if (value.getVote_json() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVote_json());
        }
        // Index 7 is the WHERE id, bound from the same getter as index 1, so the id itself is
        // never changed by this update.
        stmt.bindLong(7, value.getId());
      }
    };
    // Test update keyed on testId, so two entities with the same testId update the same row.
    this.__updateAdapterOfOfflineProductTest = new EntityDeletionOrUpdateAdapter<OfflineProductTest>(__db) {
      @Override
      public String createQuery() {
        // All eight columns, offlineProductdId included, are overwritten on the row found by
        // testId.
        return "UPDATE OR ABORT `OfflineProductTest` SET `offlineProductdId` = ?,`testId` = ?,`tenant` = ?,`testMode` = ?,`testName` = ?,`test_json` = ?,`syncstatus` = ?,`createdAt` = ? WHERE `testId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineProductTest value) {
        stmt.bindLong(1, value.getOfflineProductdId());
        if (value.getTestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestId());
        }
        if (value.getTenant() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTenant());
        }
        if (value.getTestMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTestMode());
        }
        if (value.getTestName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTestName());
        }
        if (value.getTest_json() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTest_json());
        }
        stmt.bindLong(7, value.getSyncstatus());
        final Long _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // A null testId binds NULL in the WHERE clause, which equals nothing, so no row is
        // updated.
        if (value.getTestId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTestId());
        }
      }
    };
    // Product delete keyed on the id returned by upsertOfflineProduct or getOfflineProductDbId.
    this.__preparedStmtOfDeleteOfflineProduct = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OfflineProduct WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOfflineProductTest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every test row of one product at once, keyed on the parent id and not on testId.
        final String _query = "DELETE FROM OfflineProductTest WHERE offlineProductdId =?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of the inserted or replaced row; with id 0 that is the newly assigned id,
   * the value later stored as offlineProductdId on its tests.
   */
  @Override
  public long upsertOfflineProduct(OfflineProduct offlineProduct) {
    // Fails fast when a suspending transaction is open on this database, before this blocking
    // transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfOfflineProduct.insertAndReturnId(offlineProduct);
      // Only marking success before endTransaction commits; if the insert throws, finally ends the
      // transaction unmarked and the write rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertOfflineProductTest(OfflineProductTest offlineProductTest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Nothing is returned; on a key clash the existing test row is replaced whole.
      __insertionAdapterOfOfflineProductTest.insert(offlineProductTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOfflineProduct(OfflineProduct offlineProduct) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle updates the row matching the entity's id; zero matches leave the table unchanged.
      __updateAdapterOfOfflineProduct.handle(offlineProduct);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOfflineProductTest(OfflineProductTest offlineProductTest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matched by testId, as bound at index 9 in the adapter.
      __updateAdapterOfOfflineProductTest.handle(offlineProductTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearOfflineProduct(String tenant, String productId, TestMode testMode) {
    // Wraps the superclass body so all its statements commit together; there is no
    // suspending-transaction check here, unlike the single writes.
    __db.beginTransaction();
    try {
      // DAO writes made by the superclass body run inside this outer transaction; a nested one
      // that ends unmarked makes the whole transaction roll back.
      super.clearOfflineProduct(tenant, productId, testMode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConfig(String tenant, String productId, TestConfig config, VoteResponse response) {
    __db.beginTransaction();
    try {
      // Any exception skips setTransactionSuccessful, so every change made by updateConfig is
      // undone and the exception propagates.
      super.updateConfig(tenant, productId, config, response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean upsertTest(TestConfigData data, String tenant, String productId, TestMode testMode, List<RunningTestClientView> tests) {
    __db.beginTransaction();
    try {
      // The superclass result is returned only after success is marked; an exception rolls
      // everything back and no value is returned.
      final boolean _result = super.upsertTest(data, tenant, productId, testMode, tests);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOfflineProduct(long dbId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the id is bound before the transaction
    // begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfflineProduct.acquire();
    _stmt.bindLong(1, dbId);
    __db.beginTransaction();
    try {
      // Deleting an id that has no row affects nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release sits in finally, so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteOfflineProduct.release(_stmt);
    }
  }

  @Override
  public void deleteOfflineProductTest(long offlineProductdId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, execute and release order as the product delete, here keyed on the
    // parent id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfflineProductTest.acquire();
    _stmt.bindLong(1, offlineProductdId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOfflineProductTest.release(_stmt);
    }
  }

  /**
   * A null argument binds NULL, which never equals anything, so the lookup then finds nothing.
   */
  @Override
  public OfflineProductTest getOfflineProductTest(String tenant, String testId) {
    // Only the first row is read; if several rows share tenant and testId, which one comes back
    // depends on SQLite's row order.
    final String _sql = "SELECT * FROM OfflineProductTest where tenant=? and testId=?";
    // acquire takes the argument count, 2 here, so the pooled query has slots for both bindings;
    // release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tenant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenant);
    }
    _argIndex = 2;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    __db.assertNotSuspendingTransaction();
    // The null second argument means the query has no cancellation signal.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column indices are looked up by name once before reading, so the column order of SELECT *
      // does not matter; a missing column throws.
      final int _cursorIndexOfOfflineProductdId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineProductdId");
      final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "testId");
      final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfTestName = CursorUtil.getColumnIndexOrThrow(_cursor, "testName");
      final int _cursorIndexOfTestJson = CursorUtil.getColumnIndexOrThrow(_cursor, "test_json");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final OfflineProductTest _result;
      if (_cursor.moveToFirst()) {
        final long _tmpOfflineProductdId;
        _tmpOfflineProductdId = _cursor.getLong(_cursorIndexOfOfflineProductdId);
        final String _tmpTestId;
        if (_cursor.isNull(_cursorIndexOfTestId)) {
          _tmpTestId = null;
        } else {
          _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
        }
        final String _tmpTenant;
        if (_cursor.isNull(_cursorIndexOfTenant)) {
          _tmpTenant = null;
        } else {
          _tmpTenant = _cursor.getString(_cursorIndexOfTenant);
        }
        final String _tmpTestMode;
        if (_cursor.isNull(_cursorIndexOfTestMode)) {
          _tmpTestMode = null;
        } else {
          _tmpTestMode = _cursor.getString(_cursorIndexOfTestMode);
        }
        final String _tmpTestName;
        if (_cursor.isNull(_cursorIndexOfTestName)) {
          _tmpTestName = null;
        } else {
          _tmpTestName = _cursor.getString(_cursorIndexOfTestName);
        }
        final String _tmpTest_json;
        if (_cursor.isNull(_cursorIndexOfTestJson)) {
          _tmpTest_json = null;
        } else {
          _tmpTest_json = _cursor.getString(_cursorIndexOfTestJson);
        }
        final int _tmpSyncstatus;
        _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        final Date _tmpCreatedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // The column is read as a nullable Long first, so a NULL reaches fromTimestamp as null
        // rather than as a number.
        _tmpCreatedAt = __roomConverters.fromTimestamp(_tmp);
        _result = new OfflineProductTest(_tmpOfflineProductdId,_tmpTestId,_tmpTenant,_tmpTestMode,_tmpTestName,_tmpTest_json,_tmpSyncstatus,_tmpCreatedAt);
      } else {
        // No matching row yields null rather than an exception, so callers must handle null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineProductTest> getOfflineProductTests(long offlineProductId) {
    // Returns all tests of one product in SQLite's row order; when none match, the result is an
    // empty list, not null.
    final String _sql = "SELECT * FROM OfflineProductTest where offlineProductdId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offlineProductId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfOfflineProductdId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineProductdId");
      final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "testId");
      final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfTestName = CursorUtil.getColumnIndexOrThrow(_cursor, "testName");
      final int _cursorIndexOfTestJson = CursorUtil.getColumnIndexOrThrow(_cursor, "test_json");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // The list is presized to the cursor's row count before the loop fills it.
      final List<OfflineProductTest> _result = new ArrayList<OfflineProductTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OfflineProductTest _item;
        final long _tmpOfflineProductdId;
        _tmpOfflineProductdId = _cursor.getLong(_cursorIndexOfOfflineProductdId);
        final String _tmpTestId;
        if (_cursor.isNull(_cursorIndexOfTestId)) {
          _tmpTestId = null;
        } else {
          _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
        }
        final String _tmpTenant;
        if (_cursor.isNull(_cursorIndexOfTenant)) {
          _tmpTenant = null;
        } else {
          _tmpTenant = _cursor.getString(_cursorIndexOfTenant);
        }
        final String _tmpTestMode;
        if (_cursor.isNull(_cursorIndexOfTestMode)) {
          _tmpTestMode = null;
        } else {
          _tmpTestMode = _cursor.getString(_cursorIndexOfTestMode);
        }
        final String _tmpTestName;
        if (_cursor.isNull(_cursorIndexOfTestName)) {
          _tmpTestName = null;
        } else {
          _tmpTestName = _cursor.getString(_cursorIndexOfTestName);
        }
        final String _tmpTest_json;
        if (_cursor.isNull(_cursorIndexOfTestJson)) {
          _tmpTest_json = null;
        } else {
          _tmpTest_json = _cursor.getString(_cursorIndexOfTestJson);
        }
        final int _tmpSyncstatus;
        _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        final Date _tmpCreatedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __roomConverters.fromTimestamp(_tmp);
        _item = new OfflineProductTest(_tmpOfflineProductdId,_tmpTestId,_tmpTenant,_tmpTestMode,_tmpTestName,_tmpTest_json,_tmpSyncstatus,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineProductTest> getUploadFailOfflineProductTest(long offlineProductId) {
    // Same mapping as getOfflineProductTests, but only rows whose syncstatus is exactly 1 are
    // kept.
    final String _sql = "SELECT * FROM OfflineProductTest where offlineProductdId=? and syncstatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offlineProductId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfOfflineProductdId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineProductdId");
      final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "testId");
      final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfTestName = CursorUtil.getColumnIndexOrThrow(_cursor, "testName");
      final int _cursorIndexOfTestJson = CursorUtil.getColumnIndexOrThrow(_cursor, "test_json");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final List<OfflineProductTest> _result = new ArrayList<OfflineProductTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OfflineProductTest _item;
        final long _tmpOfflineProductdId;
        _tmpOfflineProductdId = _cursor.getLong(_cursorIndexOfOfflineProductdId);
        final String _tmpTestId;
        if (_cursor.isNull(_cursorIndexOfTestId)) {
          _tmpTestId = null;
        } else {
          _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
        }
        final String _tmpTenant;
        if (_cursor.isNull(_cursorIndexOfTenant)) {
          _tmpTenant = null;
        } else {
          _tmpTenant = _cursor.getString(_cursorIndexOfTenant);
        }
        final String _tmpTestMode;
        if (_cursor.isNull(_cursorIndexOfTestMode)) {
          _tmpTestMode = null;
        } else {
          _tmpTestMode = _cursor.getString(_cursorIndexOfTestMode);
        }
        final String _tmpTestName;
        if (_cursor.isNull(_cursorIndexOfTestName)) {
          _tmpTestName = null;
        } else {
          _tmpTestName = _cursor.getString(_cursorIndexOfTestName);
        }
        final String _tmpTest_json;
        if (_cursor.isNull(_cursorIndexOfTestJson)) {
          _tmpTest_json = null;
        } else {
          _tmpTest_json = _cursor.getString(_cursorIndexOfTestJson);
        }
        final int _tmpSyncstatus;
        _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        final Date _tmpCreatedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __roomConverters.fromTimestamp(_tmp);
        _item = new OfflineProductTest(_tmpOfflineProductdId,_tmpTestId,_tmpTenant,_tmpTestMode,_tmpTestName,_tmpTest_json,_tmpSyncstatus,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineProduct> getOfflineProducts(String tenant, String productId) {
    // testMode is not filtered, so one call can return several rows for the same tenant and
    // productId; getOfflineProductDbId narrows by mode.
    final String _sql = "SELECT * FROM OfflineProduct where tenant=? and productId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tenant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenant);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfConfigJson = CursorUtil.getColumnIndexOrThrow(_cursor, "config_json");
      final int _cursorIndexOfVoteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_json");
      // Each matching row becomes one OfflineProduct, with null strings kept as null; an empty
      // list means no match.
      final List<OfflineProduct> _result = new ArrayList<OfflineProduct>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OfflineProduct _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTenant;
        if (_cursor.isNull(_cursorIndexOfTenant)) {
          _tmpTenant = null;
        } else {
          _tmpTenant = _cursor.getString(_cursorIndexOfTenant);
        }
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final String _tmpTestMode;
        if (_cursor.isNull(_cursorIndexOfTestMode)) {
          _tmpTestMode = null;
        } else {
          _tmpTestMode = _cursor.getString(_cursorIndexOfTestMode);
        }
        final String _tmpConfig_json;
        if (_cursor.isNull(_cursorIndexOfConfigJson)) {
          _tmpConfig_json = null;
        } else {
          _tmpConfig_json = _cursor.getString(_cursorIndexOfConfigJson);
        }
        final String _tmpVote_json;
        if (_cursor.isNull(_cursorIndexOfVoteJson)) {
          _tmpVote_json = null;
        } else {
          _tmpVote_json = _cursor.getString(_cursorIndexOfVoteJson);
        }
        _item = new OfflineProduct(_tmpId,_tmpTenant,_tmpProductId,_tmpTestMode,_tmpConfig_json,_tmpVote_json);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineProduct> getAllOfflineProductInDb(String tenant) {
    // Filters on tenant alone, so this lists every product row stored for that tenant.
    final String _sql = "SELECT * FROM OfflineProduct where tenant=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenant);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfConfigJson = CursorUtil.getColumnIndexOrThrow(_cursor, "config_json");
      final int _cursorIndexOfVoteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_json");
      final List<OfflineProduct> _result = new ArrayList<OfflineProduct>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OfflineProduct _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTenant;
        if (_cursor.isNull(_cursorIndexOfTenant)) {
          _tmpTenant = null;
        } else {
          _tmpTenant = _cursor.getString(_cursorIndexOfTenant);
        }
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final String _tmpTestMode;
        if (_cursor.isNull(_cursorIndexOfTestMode)) {
          _tmpTestMode = null;
        } else {
          _tmpTestMode = _cursor.getString(_cursorIndexOfTestMode);
        }
        final String _tmpConfig_json;
        if (_cursor.isNull(_cursorIndexOfConfigJson)) {
          _tmpConfig_json = null;
        } else {
          _tmpConfig_json = _cursor.getString(_cursorIndexOfConfigJson);
        }
        final String _tmpVote_json;
        if (_cursor.isNull(_cursorIndexOfVoteJson)) {
          _tmpVote_json = null;
        } else {
          _tmpVote_json = _cursor.getString(_cursorIndexOfVoteJson);
        }
        _item = new OfflineProduct(_tmpId,_tmpTenant,_tmpProductId,_tmpTestMode,_tmpConfig_json,_tmpVote_json);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getOfflineProductDbId(String tenant, String productId, String testMode) {
    // Selects only id, which is read by position 0 rather than by column name.
    final String _sql = "SELECT id FROM OfflineProduct where tenant=? and productId=? and testMode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (tenant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenant);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    if (testMode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testMode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final Long _result;
      // Only the first match's id is returned; no row gives null, and unboxing that null to long
      // would throw NullPointerException.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list; the only converter, RoomConverters, is built directly in a field rather
   * than supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
