/*
 * Maps ReaderDevice objects to and from rows of the Readers table through Room. The constructor
 * builds three entity adapters (insert, delete, update) and two shared statements, all tied to the
 * given RoomDatabase. Writes run each adapter or statement inside a transaction. The four finders
 * run a SELECT * with a pooled RoomSQLiteQuery and copy each row, column by column, into a new
 * ReaderDevice. Column positions in the INSERT and UPDATE strings, the bind order, and the
 * getter/setter paired with each column are repeated across every path, so a change to one column
 * must be made in each bind method and each read loop. Each query and write method first asserts
 * that it is not running on the main thread.
 */
package app.group;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.converter.ReaderCodec;
import app.reader.ReaderDevice;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements ClipBoardDao for the Readers table. Every field is final and set once in the
 * constructor. Per-call resources (pooled queries, cursors, acquired statements) are acquired and
 * released within a single method call, in try/finally blocks.
 */
public final class ReaderDaoImpl implements ClipBoardDao {
  /**
   * One codec instance serves every path. The write paths call zoneToBytes, stateToInt and
   * sessionToBytes. The read paths call the matching bytesToZone, intToState and bytesToSession.
   * Any change to the stored form must keep each pair in step.
   */
  private final ReaderCodec __readerCodec = new ReaderCodec();

  /**
   * The database that every adapter, shared statement and transaction in this class is bound to;
   * it is passed to each adapter's constructor.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 28-column INSERT OR ABORT that insert runs for a single entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfReaderDevice;

  /**
   * Builds and binds the DELETE keyed only on `_id` that delete runs.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReaderDevice;

  /**
   * Builds and binds the UPDATE that rewrites all 28 columns of the row whose `_id` matches;
   * update runs it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReaderDevice;

  /**
   * Parameterless statement that clears UPDATED_BY_LAST_IMPORT on every row; resetImportFlags runs
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetImportFlags;

  // Prepared here but not used by any query of this DAO.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Stores the database and creates the adapter and statement objects; nothing touches the
   * database here. Room obtains each SQL string from createQuery when it compiles the statement on
   * first acquire.
   */
  public ReaderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter: Room compiles createQuery's SQL, calls bind with the entity, then
    // executes the insert and returns the row id to insertAndReturnId.
    this.__insertionAdapterOfReaderDevice = new EntityInsertionAdapter<ReaderDevice>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders are positional: the nth ? receives whatever bindInsertValues binds at index
        // n, so the column list here and the bind order must change together. OR ABORT makes a
        // constraint violation abort the statement and throw, which skips setTransactionSuccessful
        // in insert and rolls the transaction back.
        return "INSERT OR ABORT INTO `Readers` (`_id`,`RSSI`,`TAP_AREA`,`NOTIFICATION_AREA`,`CURRENT_ZONE`,`LAST_SEEN`,`IDENTIFIER`,`GROUP_ID`,`STATUS`,`READER_VERSION`,`READER_SERIAL`,`READER_NUMERIC_VERSION`,`READER_ARTICLE`,`DISPLAY_NAME`,`VIBRATION`,`AUTO_TALK`,`MANUAL_TALK`,`FORCE_CONTINUOUS_RSSI`,`DEVICE_ADDRESS`,`COUNTER`,`STATUS_CHANGE_DATE_TIME`,`OPEN_ENGAGED`,`RE_CONFIG_ENGAGED`,`RE_TRY_COUNT`,`CONFIGURED`,`UPDATED_BY_LAST_IMPORT`,`IMPORT_TIME_STAMP`,`KEY_INFO`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ReaderDevice value) {
        // All binding is delegated to bindInsertValues so the column-by-column logic sits in one
        // method.
        bindInsertValues(stmt, value);
      }

      // Binds fields in column order. Nullable object fields bind NULL when absent; primitive
      // fields are always bound, widened to long. Getter names do not match column names: getType
      // fills RSSI, getTxPower fills TAP_AREA, getHopCount fills NOTIFICATION_AREA, and so on down
      // to getSession, which fills KEY_INFO. The read loops pair the same columns with the
      // matching setters.
      protected void bindInsertValues(SupportSQLiteStatement stmt, ReaderDevice entity) {
        // A null id binds SQL NULL to `_id` instead of a number.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        // Primitive values are widened to long without a null check. For example, a type of -5 is
        // stored as the integer -5, and the read loop narrows it back through getShort and a byte
        // cast.
        stmt.bindLong(2, (long) entity.getType());
        stmt.bindLong(3, (long) entity.getTxPower());
        stmt.bindLong(4, (long) entity.getHopCount());
        final byte[] _tmp;
        // The codec's result is checked rather than the entity field, so a codec that returns null
        // for any input stores NULL in CURRENT_ZONE.
        _tmp = __readerCodec.zoneToBytes(entity.getZone());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp);
        }
        // LAST_SEEN takes a primitive long, so it is never NULL on insert.
        stmt.bindLong(6, entity.getTimestamp());
        if (entity.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getName());
        }
        if (entity.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getAddress());
        }
        final Integer _tmp_1;
        // stateToInt yields a boxed Integer; null becomes NULL in STATUS, and any other value is
        // stored as a long.
        _tmp_1 = __readerCodec.stateToInt(entity.getState());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (entity.getSerialNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getSerialNumber());
        }
        // expiry is a boxed Long bound to READER_SERIAL; null becomes NULL there.
        if (entity.getExpiry() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getExpiry());
        }
        // Byte arrays are bound as BLOBs directly, without passing through the codec.
        if (entity.getPublicKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, entity.getPublicKey());
        }
        if (entity.getSessionKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, entity.getSessionKey());
        }
        if (entity.getToken() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getToken());
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0. The read loops treat any non-zero value as true, so a row
        // edited elsewhere to 2 still reads back as true.
        _tmp_2 = entity.isPaired() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.isAutoOpen() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isManualOpen() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isContinuousRssi() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        if (entity.getAlias() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getAlias());
        }
        // flags is widened into COUNTER; reading it back narrows through a byte cast, so only
        // values from -128 to 127 survive a round trip unchanged.
        stmt.bindLong(20, (long) entity.getFlags());
        // pollInterval is a primitive long bound to STATUS_CHANGE_DATE_TIME.
        stmt.bindLong(21, entity.getPollInterval());
        final int _tmp_6;
        _tmp_6 = entity.isBonded() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isSecure() ? 1 : 0;
        stmt.bindLong(23, _tmp_7);
        stmt.bindLong(24, (long) entity.getMode());
        final int _tmp_8;
        _tmp_8 = entity.isEnabled() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isActive() ? 1 : 0;
        stmt.bindLong(26, _tmp_9);
        stmt.bindLong(27, entity.getLastUsed());
        final byte[] _tmp_10;
        // The session is turned into bytes by the codec for KEY_INFO; a null result stores NULL.
        _tmp_10 = __readerCodec.sessionToBytes(entity.getSession());
        if (_tmp_10 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindBlob(28, _tmp_10);
        }
      }
    };
    // Deletion adapter. Room's handle binds the entity, runs the DELETE and returns the number of
    // rows removed.
    this.__deletionAdapterOfReaderDevice = new EntityDeletionOrUpdateAdapter<ReaderDevice>(__db) {
      @Override
      protected String createQuery() {
        // Only `_id` is matched; the entity's other fields play no part in choosing the row.
        return "DELETE FROM `Readers` WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ReaderDevice value) {
        bindDeleteValues(stmt, value);
      }

      protected void bindDeleteValues(SupportSQLiteStatement stmt, ReaderDevice entity) {
        // A null id binds NULL. Because `_id = NULL` is never true in SQL, no row is removed and
        // delete returns 0.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
    // Update adapter. handle binds the entity, runs the UPDATE and returns the number of rows
    // changed.
    this.__updateAdapterOfReaderDevice = new EntityDeletionOrUpdateAdapter<ReaderDevice>(__db) {
      @Override
      protected String createQuery() {
        // There are 29 placeholders: positions 1 to 28 follow the same column order as the insert,
        // and position 29 is the WHERE key. OR ABORT aborts the statement and throws on a
        // constraint violation, such as a duplicate key.
        return "UPDATE OR ABORT `Readers` SET `_id` = ?,`RSSI` = ?,`TAP_AREA` = ?,`NOTIFICATION_AREA` = ?,`CURRENT_ZONE` = ?,`LAST_SEEN` = ?,`IDENTIFIER` = ?,`GROUP_ID` = ?,`STATUS` = ?,`READER_VERSION` = ?,`READER_SERIAL` = ?,`READER_NUMERIC_VERSION` = ?,`READER_ARTICLE` = ?,`DISPLAY_NAME` = ?,`VIBRATION` = ?,`AUTO_TALK` = ?,`MANUAL_TALK` = ?,`FORCE_CONTINUOUS_RSSI` = ?,`DEVICE_ADDRESS` = ?,`COUNTER` = ?,`STATUS_CHANGE_DATE_TIME` = ?,`OPEN_ENGAGED` = ?,`RE_CONFIG_ENGAGED` = ?,`RE_TRY_COUNT` = ?,`CONFIGURED` = ?,`UPDATED_BY_LAST_IMPORT` = ?,`IMPORT_TIME_STAMP` = ?,`KEY_INFO` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ReaderDevice value) {
        // All binding is delegated to bindUpdateValues, mirroring the insert adapter.
        bindUpdateValues(stmt, value);
      }

      // Binds positions 1 to 28 exactly as bindInsertValues does, then binds the key again at
      // position 29. Both copies of the mapping must be kept identical.
      protected void bindUpdateValues(SupportSQLiteStatement stmt, ReaderDevice entity) {
        // Position 1 writes the same `_id` the WHERE clause matches, so the key of the row is left
        // unchanged.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, (long) entity.getType());
        stmt.bindLong(3, (long) entity.getTxPower());
        stmt.bindLong(4, (long) entity.getHopCount());
        final byte[] _tmp;
        // Same codec conversion as on insert, so an updated row stores the zone in the same form
        // as a freshly inserted one.
        _tmp = __readerCodec.zoneToBytes(entity.getZone());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp);
        }
        stmt.bindLong(6, entity.getTimestamp());
        if (entity.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getName());
        }
        if (entity.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getAddress());
        }
        final Integer _tmp_1;
        _tmp_1 = __readerCodec.stateToInt(entity.getState());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (entity.getSerialNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getSerialNumber());
        }
        if (entity.getExpiry() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getExpiry());
        }
        if (entity.getPublicKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, entity.getPublicKey());
        }
        if (entity.getSessionKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, entity.getSessionKey());
        }
        if (entity.getToken() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getToken());
        }
        final int _tmp_2;
        // Booleans are again written as 1 or 0, matching the insert path.
        _tmp_2 = entity.isPaired() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.isAutoOpen() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isManualOpen() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isContinuousRssi() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        if (entity.getAlias() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getAlias());
        }
        stmt.bindLong(20, (long) entity.getFlags());
        stmt.bindLong(21, entity.getPollInterval());
        final int _tmp_6;
        _tmp_6 = entity.isBonded() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        final int _tmp_7;
        _tmp_7 = entity.isSecure() ? 1 : 0;
        stmt.bindLong(23, _tmp_7);
        stmt.bindLong(24, (long) entity.getMode());
        final int _tmp_8;
        _tmp_8 = entity.isEnabled() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        final int _tmp_9;
        _tmp_9 = entity.isActive() ? 1 : 0;
        stmt.bindLong(26, _tmp_9);
        stmt.bindLong(27, entity.getLastUsed());
        final byte[] _tmp_10;
        _tmp_10 = __readerCodec.sessionToBytes(entity.getSession());
        if (_tmp_10 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindBlob(28, _tmp_10);
        }
        // Binds the id once more as the WHERE key. With a null id, no row matches and update
        // returns 0.
        if (entity.getId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, entity.getId());
        }
      }
    };
    // No parameters are bound, so resetImportFlags can execute the acquired statement directly.
    this.__preparedStmtOfResetImportFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row's flag is set to 0, including rows already at 0.
        final String _query = "Update Readers Set UPDATED_BY_LAST_IMPORT = 0 ";
        return _query;
      }
    };
    // Shares the acquire/release pattern of the reset statement, but binds nothing.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from Readers";
        return _query;
      }
    };
  }

  // This DAO needs no externally supplied type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Returns the shared immutable empty list; callers cannot add to it.
    return Collections.emptyList();
  }

  @Override
  public void resetImportFlags() {
    // Throws IllegalStateException on the main thread unless the database was built to allow
    // main-thread queries. The check runs after acquire, which is why acquire sits outside the
    // try.
    __db.assertNotMainThread();
    // acquire hands out the shared compiled statement, or a new one if another caller already
    // holds it. It must be paired with the release in the outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetImportFlags.acquire();
    try {
      // The transaction is nested inside the acquire try, so the statement is still released if
      // beginTransaction or the update throws.
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows changed; this method discards it.
        _stmt.executeUpdateDelete();
        // Success is marked only after the update returns. If executeUpdateDelete throws, this
        // line is skipped and endTransaction rolls the change back.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the statement to the shared slot so the next resetImportFlags call can reuse the
      // compiled SQL.
      __preparedStmtOfResetImportFlags.release(_stmt);
    }
  }

  @Override
  public List<ReaderDevice> getUpdatedReaders() {
    // Matches only rows whose flag equals exactly 1. A row holding 2 is not returned, even though
    // the read loop would turn 2 into true.
    final String _sql = "Select * from Readers where UPDATED_BY_LAST_IMPORT = 1";
    // Takes a query object from Room's shared pool, sized for zero arguments; it goes back to the
    // pool in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal. The cursor
    // stays open until the finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter. A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "RSSI");
      final int _cursorIndexOfTxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "TAP_AREA");
      final int _cursorIndexOfHopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTIFICATION_AREA");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_ZONE");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_VERSION");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_SERIAL");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_NUMERIC_VERSION");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_ARTICLE");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAY_NAME");
      final int _cursorIndexOfPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "VIBRATION");
      final int _cursorIndexOfAutoOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_TALK");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "MANUAL_TALK");
      final int _cursorIndexOfContinuousRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "FORCE_CONTINUOUS_RSSI");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_ADDRESS");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "COUNTER");
      final int _cursorIndexOfPollInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_CHANGE_DATE_TIME");
      final int _cursorIndexOfBonded = CursorUtil.getColumnIndexOrThrow(_cursor, "OPEN_ENGAGED");
      final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_CONFIG_ENGAGED");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_TRY_COUNT");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIGURED");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_INFO");
      // The list is sized to the row count. With no matching rows, the loop never runs and an
      // empty list, never null, is returned.
      final List<ReaderDevice> _result = new ArrayList<ReaderDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderDevice _item;
        // Each row gets a new entity, filled through setters in the same column order used by the
        // bind methods.
        _item = new ReaderDevice();
        final Long _tmpId;
        // The isNull check keeps a NULL `_id` as a null Long instead of reading it as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final byte _tmpType;
        // The value is read as a short and then narrowed to a byte, so values outside -128 to 127
        // wrap. For example, a stored 200 becomes 200 - 256 = -56.
        _tmpType = (byte) _cursor.getShort(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpTxPower;
        // Primitive fields have no isNull check. Android's SQLite cursor returns 0 for a NULL
        // column, so such a field reads as 0, or as false for the boolean columns below.
        _tmpTxPower = _cursor.getInt(_cursorIndexOfTxPower);
        _item.setTxPower(_tmpTxPower);
        final int _tmpHopCount;
        _tmpHopCount = _cursor.getInt(_cursorIndexOfHopCount);
        _item.setHopCount(_tmpHopCount);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfZone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfZone);
        }
        // The codec receives null when CURRENT_ZONE is NULL, and its result is stored whatever it
        // is.
        _item.setZone(__readerCodec.bytesToZone(_tmp));
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        }
        // intToState receives a boxed Integer, which is null when STATUS is NULL, so the codec
        // decides what a missing state becomes.
        _item.setState(__readerCodec.intToState(_tmp_1));
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        _item.setSerialNumber(_tmpSerialNumber);
        final Long _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        }
        _item.setExpiry(_tmpExpiry);
        final byte[] _tmpPublicKey;
        if (_cursor.isNull(_cursorIndexOfPublicKey)) {
          _tmpPublicKey = null;
        } else {
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        }
        _item.setPublicKey(_tmpPublicKey);
        final byte[] _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getBlob(_cursorIndexOfSessionKey);
        }
        _item.setSessionKey(_tmpSessionKey);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final boolean _tmpPaired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaired);
        // Any non-zero value counts as true: 1 and 2 both give true, and only 0 gives false.
        _tmpPaired = _tmp_2 != 0;
        _item.setPaired(_tmpPaired);
        final boolean _tmpAutoOpen;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoOpen);
        _tmpAutoOpen = _tmp_3 != 0;
        _item.setAutoOpen(_tmpAutoOpen);
        final boolean _tmpManualOpen;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfManualOpen);
        _tmpManualOpen = _tmp_4 != 0;
        _item.setManualOpen(_tmpManualOpen);
        final boolean _tmpContinuousRssi;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfContinuousRssi);
        _tmpContinuousRssi = _tmp_5 != 0;
        _item.setContinuousRssi(_tmpContinuousRssi);
        final String _tmpAlias;
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _tmpAlias = null;
        } else {
          _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        }
        _item.setAlias(_tmpAlias);
        final byte _tmpFlags;
        // COUNTER is narrowed to a byte just as RSSI is, so a stored 300 reads back as 300 - 256 =
        // 44.
        _tmpFlags = (byte) _cursor.getShort(_cursorIndexOfFlags);
        _item.setFlags(_tmpFlags);
        final long _tmpPollInterval;
        _tmpPollInterval = _cursor.getLong(_cursorIndexOfPollInterval);
        _item.setPollInterval(_tmpPollInterval);
        final boolean _tmpBonded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfBonded);
        _tmpBonded = _tmp_6 != 0;
        _item.setBonded(_tmpBonded);
        final boolean _tmpSecure;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSecure);
        _tmpSecure = _tmp_7 != 0;
        _item.setSecure(_tmpSecure);
        final byte _tmpMode;
        // RE_TRY_COUNT is narrowed the same way before setMode.
        _tmpMode = (byte) _cursor.getShort(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final boolean _tmpEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_8 != 0;
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpActive;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_9 != 0;
        _item.setActive(_tmpActive);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        _item.setLastUsed(_tmpLastUsed);
        final byte[] _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSession)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getBlob(_cursorIndexOfSession);
        }
        // KEY_INFO is decoded through the codec last, mirroring position 28 in the bind methods.
        _item.setSession(__readerCodec.bytesToSession(_tmp_10));
        // Rows are added in the order the cursor returns them. The SQL has no ORDER BY, so that
        // order is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. The finally also runs
      // when a getter or codec call throws partway through a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReaderDevice> findByDeviceAddress(final String deviceAddress) {
    // Filters on DEVICE_ADDRESS, the column the read loop stores through setAlias. Several rows
    // may match, hence the list.
    final String _sql = "Select * from Readers where DEVICE_ADDRESS = ?";
    // Pooled query sized for one argument; the placeholder is index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address binds NULL. Since `DEVICE_ADDRESS = NULL` is never true in SQL, a null
    // argument always yields an empty list.
    if (deviceAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddress);
    }
    __db.assertNotMainThread();
    // The thread check runs after binding and before the query; the same cursor flags are used as
    // in getUpdatedReaders.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This column-to-setter mapping repeats getUpdatedReaders exactly; both must be changed
      // together.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "RSSI");
      final int _cursorIndexOfTxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "TAP_AREA");
      final int _cursorIndexOfHopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTIFICATION_AREA");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_ZONE");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_VERSION");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_SERIAL");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_NUMERIC_VERSION");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_ARTICLE");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAY_NAME");
      final int _cursorIndexOfPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "VIBRATION");
      final int _cursorIndexOfAutoOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_TALK");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "MANUAL_TALK");
      final int _cursorIndexOfContinuousRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "FORCE_CONTINUOUS_RSSI");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_ADDRESS");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "COUNTER");
      final int _cursorIndexOfPollInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_CHANGE_DATE_TIME");
      final int _cursorIndexOfBonded = CursorUtil.getColumnIndexOrThrow(_cursor, "OPEN_ENGAGED");
      final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_CONFIG_ENGAGED");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_TRY_COUNT");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIGURED");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_INFO");
      // Sized to the number of matches; no match gives an empty list.
      final List<ReaderDevice> _result = new ArrayList<ReaderDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderDevice _item;
        _item = new ReaderDevice();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final byte _tmpType;
        // Same short-then-byte narrowing as in every finder.
        _tmpType = (byte) _cursor.getShort(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpTxPower;
        _tmpTxPower = _cursor.getInt(_cursorIndexOfTxPower);
        _item.setTxPower(_tmpTxPower);
        final int _tmpHopCount;
        _tmpHopCount = _cursor.getInt(_cursorIndexOfHopCount);
        _item.setHopCount(_tmpHopCount);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfZone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfZone);
        }
        _item.setZone(__readerCodec.bytesToZone(_tmp));
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        }
        // The state is decoded by the codec from a possibly null Integer.
        _item.setState(__readerCodec.intToState(_tmp_1));
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        _item.setSerialNumber(_tmpSerialNumber);
        final Long _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        }
        _item.setExpiry(_tmpExpiry);
        final byte[] _tmpPublicKey;
        if (_cursor.isNull(_cursorIndexOfPublicKey)) {
          _tmpPublicKey = null;
        } else {
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        }
        _item.setPublicKey(_tmpPublicKey);
        final byte[] _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getBlob(_cursorIndexOfSessionKey);
        }
        _item.setSessionKey(_tmpSessionKey);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final boolean _tmpPaired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaired);
        // Non-zero reads as true, as in the other read loops.
        _tmpPaired = _tmp_2 != 0;
        _item.setPaired(_tmpPaired);
        final boolean _tmpAutoOpen;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoOpen);
        _tmpAutoOpen = _tmp_3 != 0;
        _item.setAutoOpen(_tmpAutoOpen);
        final boolean _tmpManualOpen;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfManualOpen);
        _tmpManualOpen = _tmp_4 != 0;
        _item.setManualOpen(_tmpManualOpen);
        final boolean _tmpContinuousRssi;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfContinuousRssi);
        _tmpContinuousRssi = _tmp_5 != 0;
        _item.setContinuousRssi(_tmpContinuousRssi);
        final String _tmpAlias;
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _tmpAlias = null;
        } else {
          _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        }
        _item.setAlias(_tmpAlias);
        final byte _tmpFlags;
        _tmpFlags = (byte) _cursor.getShort(_cursorIndexOfFlags);
        _item.setFlags(_tmpFlags);
        final long _tmpPollInterval;
        _tmpPollInterval = _cursor.getLong(_cursorIndexOfPollInterval);
        _item.setPollInterval(_tmpPollInterval);
        final boolean _tmpBonded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfBonded);
        _tmpBonded = _tmp_6 != 0;
        _item.setBonded(_tmpBonded);
        final boolean _tmpSecure;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSecure);
        _tmpSecure = _tmp_7 != 0;
        _item.setSecure(_tmpSecure);
        final byte _tmpMode;
        _tmpMode = (byte) _cursor.getShort(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final boolean _tmpEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_8 != 0;
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpActive;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_9 != 0;
        _item.setActive(_tmpActive);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        _item.setLastUsed(_tmpLastUsed);
        final byte[] _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSession)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getBlob(_cursorIndexOfSession);
        }
        // The session is decoded last, the same as in the other finders.
        _item.setSession(__readerCodec.bytesToSession(_tmp_10));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed, then the query object is released, even on an exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReaderDevice> findByIdentifier(final String identifier) {
    // Filters on IDENTIFIER, the column the read loop stores through setName.
    final String _sql = "Select * from Readers where IDENTIFIER = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Unlike the other finders, this one has no null branch; the argument goes straight to
    // bindString.
    _statement.bindString(_argIndex, identifier);
    __db.assertNotMainThread();
    // The query runs only after the thread check passes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based index lookup as the other finders; a missing column throws before the
      // loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "RSSI");
      final int _cursorIndexOfTxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "TAP_AREA");
      final int _cursorIndexOfHopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTIFICATION_AREA");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_ZONE");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_VERSION");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_SERIAL");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_NUMERIC_VERSION");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_ARTICLE");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAY_NAME");
      final int _cursorIndexOfPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "VIBRATION");
      final int _cursorIndexOfAutoOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_TALK");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "MANUAL_TALK");
      final int _cursorIndexOfContinuousRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "FORCE_CONTINUOUS_RSSI");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_ADDRESS");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "COUNTER");
      final int _cursorIndexOfPollInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_CHANGE_DATE_TIME");
      final int _cursorIndexOfBonded = CursorUtil.getColumnIndexOrThrow(_cursor, "OPEN_ENGAGED");
      final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_CONFIG_ENGAGED");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_TRY_COUNT");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIGURED");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_INFO");
      // An empty match still returns an empty list rather than null.
      final List<ReaderDevice> _result = new ArrayList<ReaderDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderDevice _item;
        _item = new ReaderDevice();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final byte _tmpType;
        // Values above 127 wrap when narrowed, e.g. 128 becomes -128.
        _tmpType = (byte) _cursor.getShort(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpTxPower;
        _tmpTxPower = _cursor.getInt(_cursorIndexOfTxPower);
        _item.setTxPower(_tmpTxPower);
        final int _tmpHopCount;
        _tmpHopCount = _cursor.getInt(_cursorIndexOfHopCount);
        _item.setHopCount(_tmpHopCount);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfZone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfZone);
        }
        // CURRENT_ZONE goes through the codec, with null passed when the column is NULL.
        _item.setZone(__readerCodec.bytesToZone(_tmp));
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(__readerCodec.intToState(_tmp_1));
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        _item.setSerialNumber(_tmpSerialNumber);
        final Long _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        }
        _item.setExpiry(_tmpExpiry);
        final byte[] _tmpPublicKey;
        if (_cursor.isNull(_cursorIndexOfPublicKey)) {
          _tmpPublicKey = null;
        } else {
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        }
        _item.setPublicKey(_tmpPublicKey);
        final byte[] _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getBlob(_cursorIndexOfSessionKey);
        }
        _item.setSessionKey(_tmpSessionKey);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final boolean _tmpPaired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaired);
        // Non-zero means true for the flag stored through setPaired.
        _tmpPaired = _tmp_2 != 0;
        _item.setPaired(_tmpPaired);
        final boolean _tmpAutoOpen;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoOpen);
        _tmpAutoOpen = _tmp_3 != 0;
        _item.setAutoOpen(_tmpAutoOpen);
        final boolean _tmpManualOpen;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfManualOpen);
        _tmpManualOpen = _tmp_4 != 0;
        _item.setManualOpen(_tmpManualOpen);
        final boolean _tmpContinuousRssi;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfContinuousRssi);
        _tmpContinuousRssi = _tmp_5 != 0;
        _item.setContinuousRssi(_tmpContinuousRssi);
        final String _tmpAlias;
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _tmpAlias = null;
        } else {
          _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        }
        _item.setAlias(_tmpAlias);
        final byte _tmpFlags;
        _tmpFlags = (byte) _cursor.getShort(_cursorIndexOfFlags);
        _item.setFlags(_tmpFlags);
        final long _tmpPollInterval;
        _tmpPollInterval = _cursor.getLong(_cursorIndexOfPollInterval);
        _item.setPollInterval(_tmpPollInterval);
        final boolean _tmpBonded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfBonded);
        _tmpBonded = _tmp_6 != 0;
        _item.setBonded(_tmpBonded);
        final boolean _tmpSecure;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSecure);
        _tmpSecure = _tmp_7 != 0;
        _item.setSecure(_tmpSecure);
        final byte _tmpMode;
        _tmpMode = (byte) _cursor.getShort(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final boolean _tmpEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_8 != 0;
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpActive;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_9 != 0;
        _item.setActive(_tmpActive);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        _item.setLastUsed(_tmpLastUsed);
        final byte[] _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSession)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getBlob(_cursorIndexOfSession);
        }
        // KEY_INFO is turned back into a session object by the codec.
        _item.setSession(__readerCodec.bytesToSession(_tmp_10));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup order matches the other finders: close the cursor, then release the query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final ReaderDevice item) {
    // The thread check runs before the transaction is opened, so a main-thread call leaves no
    // transaction behind.
    __db.assertNotMainThread();
    // Each insert runs in its own transaction, or joins an outer one if the caller has already
    // begun it.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity, executes the insert and returns the row id; the
      // adapter acquires and releases its own statement.
      final long _result = __insertionAdapterOfReaderDevice.insertAndReturnId(item);
      // Success is marked only after the insert returns. A constraint failure under OR ABORT
      // throws first, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction; it commits only if success was marked above.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ReaderDevice item) {
    // Starts at 0 and receives the row count from handle. With one entity this is 0 or the number
    // of rows whose `_id` matched.
    int _total = 0;
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds the id, runs the DELETE and returns the rows removed; a null id removes
      // nothing.
      _total +=__deletionAdapterOfReaderDevice.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Rolls back if handle threw, since success was not marked.
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ReaderDevice item) {
    // Accumulates the rows changed by the single handle call.
    int _total = 0;
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the entity's `_id`; the entity is not inserted in that case.
      _total +=__updateAdapterOfReaderDevice.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Commits only if handle returned normally.
      __db.endTransaction();
    }
  }

  @Override
  public List<ReaderDevice> findByGroupId(final String groupId) {
    // Filters on GROUP_ID, the column the read loop stores through setAddress.
    final String _sql = "Select * from Readers where GROUP_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null group binds NULL. `GROUP_ID = NULL` never matches, so the result is an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotMainThread();
    // Runs the query after the thread check, with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index lookups duplicate the other finders; a column rename in the table must be
      // reflected here too.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "RSSI");
      final int _cursorIndexOfTxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "TAP_AREA");
      final int _cursorIndexOfHopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTIFICATION_AREA");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_ZONE");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_VERSION");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_SERIAL");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_NUMERIC_VERSION");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "READER_ARTICLE");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAY_NAME");
      final int _cursorIndexOfPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "VIBRATION");
      final int _cursorIndexOfAutoOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_TALK");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "MANUAL_TALK");
      final int _cursorIndexOfContinuousRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "FORCE_CONTINUOUS_RSSI");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_ADDRESS");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "COUNTER");
      final int _cursorIndexOfPollInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_CHANGE_DATE_TIME");
      final int _cursorIndexOfBonded = CursorUtil.getColumnIndexOrThrow(_cursor, "OPEN_ENGAGED");
      final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_CONFIG_ENGAGED");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "RE_TRY_COUNT");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIGURED");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_INFO");
      // The list is sized to the match count and is empty, not null, when nothing matches.
      final List<ReaderDevice> _result = new ArrayList<ReaderDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderDevice _item;
        _item = new ReaderDevice();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final byte _tmpType;
        // Narrowed through getShort to a byte, so only -128 to 127 read back unchanged.
        _tmpType = (byte) _cursor.getShort(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpTxPower;
        _tmpTxPower = _cursor.getInt(_cursorIndexOfTxPower);
        _item.setTxPower(_tmpTxPower);
        final int _tmpHopCount;
        _tmpHopCount = _cursor.getInt(_cursorIndexOfHopCount);
        _item.setHopCount(_tmpHopCount);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfZone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfZone);
        }
        // The zone is decoded by the codec, given null for a NULL column.
        _item.setZone(__readerCodec.bytesToZone(_tmp));
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        }
        // The state is decoded from a boxed Integer that is null when STATUS is NULL.
        _item.setState(__readerCodec.intToState(_tmp_1));
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        _item.setSerialNumber(_tmpSerialNumber);
        final Long _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        }
        _item.setExpiry(_tmpExpiry);
        final byte[] _tmpPublicKey;
        if (_cursor.isNull(_cursorIndexOfPublicKey)) {
          _tmpPublicKey = null;
        } else {
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        }
        _item.setPublicKey(_tmpPublicKey);
        final byte[] _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getBlob(_cursorIndexOfSessionKey);
        }
        _item.setSessionKey(_tmpSessionKey);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final boolean _tmpPaired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaired);
        // Any non-zero VIBRATION value yields true.
        _tmpPaired = _tmp_2 != 0;
        _item.setPaired(_tmpPaired);
        final boolean _tmpAutoOpen;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoOpen);
        _tmpAutoOpen = _tmp_3 != 0;
        _item.setAutoOpen(_tmpAutoOpen);
        final boolean _tmpManualOpen;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfManualOpen);
        _tmpManualOpen = _tmp_4 != 0;
        _item.setManualOpen(_tmpManualOpen);
        final boolean _tmpContinuousRssi;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfContinuousRssi);
        _tmpContinuousRssi = _tmp_5 != 0;
        _item.setContinuousRssi(_tmpContinuousRssi);
        final String _tmpAlias;
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _tmpAlias = null;
        } else {
          _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        }
        _item.setAlias(_tmpAlias);
        final byte _tmpFlags;
        _tmpFlags = (byte) _cursor.getShort(_cursorIndexOfFlags);
        _item.setFlags(_tmpFlags);
        final long _tmpPollInterval;
        _tmpPollInterval = _cursor.getLong(_cursorIndexOfPollInterval);
        _item.setPollInterval(_tmpPollInterval);
        final boolean _tmpBonded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfBonded);
        _tmpBonded = _tmp_6 != 0;
        _item.setBonded(_tmpBonded);
        final boolean _tmpSecure;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSecure);
        _tmpSecure = _tmp_7 != 0;
        _item.setSecure(_tmpSecure);
        final byte _tmpMode;
        // RE_TRY_COUNT wraps when narrowed, like the other byte-typed fields.
        _tmpMode = (byte) _cursor.getShort(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final boolean _tmpEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_8 != 0;
        _item.setEnabled(_tmpEnabled);
        final boolean _tmpActive;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_9 != 0;
        _item.setActive(_tmpActive);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        _item.setLastUsed(_tmpLastUsed);
        final byte[] _tmp_10;
        if (_cursor.isNull(_cursorIndexOfSession)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getBlob(_cursorIndexOfSession);
        }
        // The session is decoded last, mirroring position 28 of the bind methods.
        _item.setSession(__readerCodec.bytesToSession(_tmp_10));
        _result.add(_item);
      }
      // The list is returned before the finally runs; the entities stay valid after the cursor
      // closes because every value was copied out.
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is returned.
      _cursor.close();
      _statement.release();
    }
  }
}
