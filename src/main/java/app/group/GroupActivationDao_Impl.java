/*
 * Implements the activation lookup and insert on a Room database, following Room's generated
 * pattern. count binds both ids into a pooled query and reads the first column of the first row.
 * insert runs the prepared INSERT OR ABORT statement inside a transaction. The insertion adapter
 * is built once in the constructor and holds the SQL text; its bind method fills the four entity
 * fields by position. Both methods assert they are off the main thread before touching the
 * database.
 */
package app.group;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.reader.GroupActivations;

/**
 * Data access for the `GroupActivations` table, in the form Room generates.
 */
public final class GroupActivationDao_Impl implements GroupActivationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupActivations> __insertionAdapterOfGroupActivations;

  public GroupActivationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills positions 1 to 4 in the column order of the query text, binding NULL for any
    // absent value, so a reused statement keeps no value from an earlier row.
    this.__insertionAdapterOfGroupActivations = new EntityInsertionAdapter<GroupActivations>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `GroupActivations` (`_id`,`GROUP_ID`,`ACTIVATION_ID`,`ACTIVATION_TIME_STAMP`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GroupActivations value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getActivationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivationId());
        }
        if (value.getActivationTimeStamp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getActivationTimeStamp());
        }
      }
    };
  }

  /**
   * No type converters are needed: every field binds as a plain long or string.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int count(String groupId, String activationId) {
    // The 2 is the argument count; acquire takes a query object from Room's pool, and the release
    // in finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM GroupActivations WHERE GROUP_ID = ? AND ACTIVATION_ID = ?", 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    if (activationId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, activationId);
    }
    // Room throws here when called on the main thread, before any query runs.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) without GROUP BY yields one row, so the 0 fallback applies only if the cursor
      // comes back empty.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(GroupActivations activation) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Under INSERT OR ABORT a constraint conflict throws, so setTransactionSuccessful is skipped
      // and endTransaction in finally rolls the insert back.
      long _result = __insertionAdapterOfGroupActivations.insertAndReturnId(activation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
