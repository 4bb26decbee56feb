/*
 * Implements CardProfileDao on a RoomDatabase with prepared statements. Insert and update go
 * through Room adapters that bind the entity's columns, while the delete methods reuse shared
 * statements acquired and released around each call. Every write runs in its own transaction,
 * which commits only if the statement finishes. queryById and queryAll return live cursors that
 * the caller must close, whereas findById reads the first row into a CardProfileRel and closes its
 * cursor itself.
 */
package app.group;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.reader.CardProfileRel;

/**
 * Data access for the `CardProfile` table, in the form Room generates. Both adapters bind the five
 * columns in table order; the update binds `_id` again for its WHERE.
 */
public final class CardProfileDao_Impl implements CardProfileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CardProfileRel> __insertionAdapterOfCardProfileRel;

  private final EntityDeletionOrUpdateAdapter<CardProfileRel> __updateAdapterOfCardProfileRel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Adapters and shared statements are created once here and reused for every call on this DAO.
   */
  public CardProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardProfileRel = new EntityInsertionAdapter<CardProfileRel>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR ABORT fails the statement on a constraint conflict, such as a duplicate _id,
        // and the error reaches the caller as an exception.
        return "INSERT OR ABORT INTO `CardProfile` (`_id`,`Name`,`Key`,`Data`,`BlockNumber`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CardProfileRel value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfCardProfileRel = new EntityDeletionOrUpdateAdapter<CardProfileRel>(__db) {
      @Override
      protected String createQuery() {
        // Parameters 1 to 5 set every column, _id included, and parameter 6 selects the row.
        return "UPDATE OR ABORT `CardProfile` SET `_id` = ?,`Name` = ?,`Key` = ?,`Data` = ?,`BlockNumber` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CardProfileRel value) {
        bindColumns(stmt, value);
        // With a null id the WHERE tests _id = NULL, which matches no row, so the update changes
        // nothing and returns 0.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CardProfile WHERE _id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CardProfile";
      }
    };
  }

  /**
   * Nullable fields bind NULL explicitly; the positions follow the column list shared by the
   * insert and the update.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, CardProfileRel value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getKey() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindBlob(3, value.getKey());
    }
    if (value.getData() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindBlob(4, value.getData());
    }
    // BlockNumber has no null case and is always bound as an integer.
    stmt.bindLong(5, value.getBlockNumber());
  }

  /**
   * No type converters are needed, since every column maps to a plain SQLite type.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(CardProfileRel profile) {
    // Fails fast on the main thread, before any transaction is opened.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCardProfileRel.insertAndReturnId(profile);
      // Marking success before endTransaction commits; an exception skips this line, so
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CardProfileRel profile) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, which is 0 when no row has the profile's id.
      int _total = __updateAdapterOfCardProfileRel.handle(profile);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor queryById(int id) {
    // Unlike findById, this neither asserts the thread nor closes the cursor; the caller reads it
    // and closes it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CardProfile WHERE _id = ?", 1);
    _statement.bindLong(1, id);
    return __db.query(_statement);
  }

  @Override
  public Cursor queryAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CardProfile", 0);
    return __db.query(_statement);
  }

  @Override
  public CardProfileRel findById(long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CardProfile WHERE _id = ?", 1);
    _statement.bindLong(1, id);
    __db.assertNotMainThread();
    // The cursor is read and closed within this method, so the caller gets a plain object.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result gives null; only the first row is read even if more match.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "Key");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "Data");
      final int _cursorIndexOfBlockNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "BlockNumber");
      // NULL columns become null fields through the isNull checks; BlockNumber is read with getInt
      // directly.
      return new CardProfileRel(
          _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId),
          _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
          _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getBlob(_cursorIndexOfKey),
          _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getBlob(_cursorIndexOfData),
          _cursor.getInt(_cursorIndexOfBlockNumber));
    } finally {
      // Runs even when reading throws, so the cursor is always closed and the pooled query is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotMainThread();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        // Returns how many rows were deleted; an absent id gives 0.
        int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every profile in one statement and returns the count; an empty table gives 0.
        int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
