/*
 * Stores Group2 records in the SQLite table Groups through Room and reads them back, mapping the
 * table's 30 columns to the record's fields in one fixed order. The constructor builds four
 * statements on the shared RoomDatabase: an insert, a delete by _id, a full-row update, and a
 * statement that clears the import flag. Each write method runs one of them inside its own
 * transaction. The read methods either return an open Cursor for the caller to walk, or run the
 * query, convert every row with the same column-by-column code, and close the cursor themselves.
 * The column UPDATED_BY_LAST_IMPORT connects resetImportFlags, the writes that set it, and
 * getImportedGroups.
 */
package app.group;

import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.external.CardMode;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.reader.Group2;
import app.converter.ReaderCodec;

/**
 * Each instance is tied to one RoomDatabase and keeps its adapters for the life of the object. The
 * constructor creates all of them, so any method can be called as soon as construction returns.
 * The same adapter objects are reused on every call instead of being rebuilt.
 */
public final class GroupDaoImpl implements GroupDao {
  /**
   * One converter serves both binders and every row-mapping loop, so the integer written to
   * CARD_MODE and the CardMode read back always go through the same fromCardMode and toCardMode
   * pair. Changing only one direction would make stored modes read back as something else.
   */
  private final ReaderCodec cardModeConverter = new ReaderCodec();

  /**
   * Every query, transaction and thread check goes through this database. The adapters are built
   * against the same instance, so their statements run inside the transactions begun on it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT covering all 30 columns; only insertGroup uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGroup;

  /**
   * DELETE matched on _id alone; every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGroup;

  /**
   * UPDATE that rewrites every column of the row whose _id matches; only updateGroup uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroup;

  /**
   * Reusable statement that clears the import flag on the whole table. Each acquire must be paired
   * with a release, as resetImportFlags does, so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtResetImport;

  /**
   * Only builds the adapters and the shared statement; no SQL runs against the database during
   * construction.
   */
  public GroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // The order of this column list defines placeholders 1 to 30, and the bind method below
        // must use the same order. Adding or moving a column means changing the list and every
        // bind index together. OR ABORT makes a constraint conflict throw and undo this statement,
        // after which insertGroup leaves its transaction uncommitted.
        return "INSERT OR ABORT INTO `Groups` (`_id`,`GROUP_ID`,`ENABLED`,`CREATION_TIME_STAMP`,`GROUP_NAME`,`KEY_ID`,`USER_ID`,`DEF_TAP_AREA`,`DEF_NOTIFICATION_AREA`,`ADMIN_EMAIL`,`ADMIN_PHONE`,`HELP_TEXT`,`HELP_TEXT_INT`,`UPDATED_BY_LAST_IMPORT`,`IMPORT_TIME_STAMP`,`KEY_DATA`,`KEY_VERSION`,`AES_KEY_DATA`,`AES_BLE_KEY_DATA`,`AES_NFC_KEY_DATA`,`EXCHANGE_VERSION`,`KEY_DATA_GENERATE_DATE_TIME`,`VERIFY_DONE_TIME_STAMP`,`EXPIRE_CHECK_TIME_STAMP`,`EXPIRE`,`EXPIRE_TIME_ZONE_ID`,`EXPIRED`,`ACTIVATION_ID`,`CARD_MODE`,`CARD_MODES_ENABLED`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object value) {
        // Room passes entities to this untyped overload. The cast means anything other than a
        // Group2 throws ClassCastException before any value is bound.
        bind(statement, (Group2) value);
      }

      // Fills placeholders 1 to 30 in column-list order. Object fields go through a null check and
      // bind SQL NULL when null, while primitive fields (booleans, ints, longs) are bound directly
      // and can never be NULL.
      protected void bind(SupportSQLiteStatement stmt, Group2 entity) {
        // A null table id binds NULL into _id, so the key value is left to the table's own
        // definition rather than supplied from the entity.
        if (entity.getTableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getTableId());
        }
        if (entity.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getIdentifier());
        }
        final int _tmp;
        // Booleans are stored as integers, with true as 1 and false as 0. The readers below treat
        // any nonzero value as true.
        _tmp = entity.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // A primitive long, so it is always written; an unset timestamp simply stores whatever
        // number the entity holds, such as 0.
        stmt.bindLong(4, entity.getCreationTimeStamp());
        if (entity.getGroupName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getGroupName());
        }
        // KEY_ID is a primitive int, so unlike the id strings it has no null branch.
        stmt.bindLong(6, entity.getKeyId());
        if (entity.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          // The user id is a byte array stored as a BLOB. Whether this column is NULL decides if
          // the row appears in getUserGroups and getUserGroupsCursor.
          stmt.bindBlob(7, entity.getUserId());
        }
        // Two area values bound as plain integers at indexes 8 and 9; nothing checks their range
        // here.
        stmt.bindLong(8, entity.getDefTapArea());
        stmt.bindLong(9, entity.getDefNotificationArea());
        if (entity.getAdminEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getAdminEmail());
        }
        if (entity.getAdminPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getAdminPhone());
        }
        if (entity.getHelpText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getHelpText());
        }
        // The second help text column has its own nullable string, independent of HELP_TEXT at
        // index 12.
        if (entity.getHelpTextInt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getHelpTextInt());
        }
        final int _tmp_1;
        // Index 14 is the import flag. Writing a Group2 whose isUpdatedByLastImport is true makes
        // the row appear in getImportedGroups until the next resetImportFlags clears it.
        _tmp_1 = entity.isUpdatedByLastImport() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        // The import time stamp is the sort key for getImportedGroups, newest first.
        stmt.bindLong(15, entity.getImportTimeStamp());
        if (entity.getKeyData() == null) {
          stmt.bindNull(16);
        } else {
          // The key-material fields at indexes 16 to 20 are stored as BLOBs exactly as the arrays
          // hold them. Nothing here encodes them or checks their length, and null arrays become
          // SQL NULL.
          stmt.bindBlob(16, entity.getKeyData());
        }
        if (entity.getKeyVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindBlob(17, entity.getKeyVersion());
        }
        if (entity.getAesKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindBlob(18, entity.getAesKey());
        }
        if (entity.getAesBleKey() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindBlob(19, entity.getAesBleKey());
        }
        if (entity.getAesNfcKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindBlob(20, entity.getAesNfcKey());
        }
        // EXCHANGE_VERSION is text, unlike KEY_VERSION at index 17, which is stored as a blob.
        if (entity.getExchangeVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, entity.getExchangeVersion());
        }
        // Indexes 22 to 25 are primitives bound without a null branch; EXPIRE is an int and the
        // three others are longs.
        stmt.bindLong(22, entity.getKeyDataGenerateDateTime());
        stmt.bindLong(23, entity.getVerifyDoneTimeStamp());
        stmt.bindLong(24, entity.getExpireCheckTimeStamp());
        stmt.bindLong(25, entity.getExpire());
        if (entity.getExpireTimeZoneId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, entity.getExpireTimeZoneId());
        }
        final int _tmp_2;
        // The expired flag uses the same 1/0 encoding as the other two booleans, at index 27.
        _tmp_2 = entity.isExpired() ? 1 : 0;
        stmt.bindLong(27, _tmp_2);
        if (entity.getActivationId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, entity.getActivationId());
        }
        // The card mode goes through the converter first. If the converter returns null, the
        // column gets NULL; otherwise it gets the integer returned.
        final Integer _tmp_3 = cardModeConverter.fromCardMode(entity.getCardMode());
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        // This is the last placeholder, index 30, so the number of bound values equals the 30
        // question marks in the INSERT.
        stmt.bindLong(30, entity.getCardModesEnabled());
      }
    };
    this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Only the key is bound. A Group2 with a null table id binds NULL, and because `_id =
        // NULL` is never true in SQL, no row is deleted and the count is 0.
        return "DELETE FROM `Groups` WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object value) {
        // The same untyped entry point as the insert adapter, with the same cast.
        bind(statement, (Group2) value);
      }

      // Binds only placeholder 1; a change to any other field of the entity has no effect on which
      // row is deleted.
      protected void bind(SupportSQLiteStatement stmt, Group2 entity) {
        if (entity.getTableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getTableId());
        }
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // SET lists all 30 columns in insert order, and WHERE adds a 31st placeholder for the key,
        // so the table id is bound twice. Every column is overwritten, so a null field on the
        // entity clears the stored value instead of keeping it.
        return "UPDATE OR ABORT `Groups` SET `_id` = ?,`GROUP_ID` = ?,`ENABLED` = ?,`CREATION_TIME_STAMP` = ?,`GROUP_NAME` = ?,`KEY_ID` = ?,`USER_ID` = ?,`DEF_TAP_AREA` = ?,`DEF_NOTIFICATION_AREA` = ?,`ADMIN_EMAIL` = ?,`ADMIN_PHONE` = ?,`HELP_TEXT` = ?,`HELP_TEXT_INT` = ?,`UPDATED_BY_LAST_IMPORT` = ?,`IMPORT_TIME_STAMP` = ?,`KEY_DATA` = ?,`KEY_VERSION` = ?,`AES_KEY_DATA` = ?,`AES_BLE_KEY_DATA` = ?,`AES_NFC_KEY_DATA` = ?,`EXCHANGE_VERSION` = ?,`KEY_DATA_GENERATE_DATE_TIME` = ?,`VERIFY_DONE_TIME_STAMP` = ?,`EXPIRE_CHECK_TIME_STAMP` = ?,`EXPIRE` = ?,`EXPIRE_TIME_ZONE_ID` = ?,`EXPIRED` = ?,`ACTIVATION_ID` = ?,`CARD_MODE` = ?,`CARD_MODES_ENABLED` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Object value) {
        // The untyped overload Room calls, cast to Group2 as in the other adapters.
        bind(statement, (Group2) value);
      }

      // Placeholders 1 to 30 repeat the insert binder index for index, and 31 holds the key for
      // WHERE. Keeping the two binders identical is what lets a row written by insert and then by
      // update hold the same values for the same entity.
      protected void bind(SupportSQLiteStatement stmt, Group2 entity) {
        if (entity.getTableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getTableId());
        }
        if (entity.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getIdentifier());
        }
        final int _tmp;
        _tmp = entity.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, entity.getCreationTimeStamp());
        if (entity.getGroupName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getGroupName());
        }
        stmt.bindLong(6, entity.getKeyId());
        if (entity.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, entity.getUserId());
        }
        stmt.bindLong(8, entity.getDefTapArea());
        stmt.bindLong(9, entity.getDefNotificationArea());
        if (entity.getAdminEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getAdminEmail());
        }
        if (entity.getAdminPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getAdminPhone());
        }
        if (entity.getHelpText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getHelpText());
        }
        if (entity.getHelpTextInt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getHelpTextInt());
        }
        final int _tmp_1;
        _tmp_1 = entity.isUpdatedByLastImport() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindLong(15, entity.getImportTimeStamp());
        if (entity.getKeyData() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindBlob(16, entity.getKeyData());
        }
        if (entity.getKeyVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindBlob(17, entity.getKeyVersion());
        }
        if (entity.getAesKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindBlob(18, entity.getAesKey());
        }
        if (entity.getAesBleKey() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindBlob(19, entity.getAesBleKey());
        }
        if (entity.getAesNfcKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindBlob(20, entity.getAesNfcKey());
        }
        if (entity.getExchangeVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, entity.getExchangeVersion());
        }
        stmt.bindLong(22, entity.getKeyDataGenerateDateTime());
        stmt.bindLong(23, entity.getVerifyDoneTimeStamp());
        stmt.bindLong(24, entity.getExpireCheckTimeStamp());
        stmt.bindLong(25, entity.getExpire());
        if (entity.getExpireTimeZoneId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, entity.getExpireTimeZoneId());
        }
        final int _tmp_2;
        _tmp_2 = entity.isExpired() ? 1 : 0;
        stmt.bindLong(27, _tmp_2);
        if (entity.getActivationId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, entity.getActivationId());
        }
        // The card mode is converted the same way as on insert, so an update never changes how the
        // mode is encoded.
        final Integer _tmp_3 = cardModeConverter.fromCardMode(entity.getCardMode());
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        stmt.bindLong(30, entity.getCardModesEnabled());
        // Placeholder 31 feeds the WHERE clause and repeats the value at index 1, so the matched
        // row keeps its id. A null table id matches no row, and updateGroup then returns 0.
        if (entity.getTableId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, entity.getTableId());
        }
      }
    };
    this.__preparedStmtResetImport = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in Groups is set to 0, not only rows currently at
        // 1. There are no placeholders either, so nothing is bound before execution.
        final String _query = "Update Groups Set UPDATED_BY_LAST_IMPORT = 0 ";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because nothing has to be supplied from outside; the card mode converter
   * is created inside this class.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void resetImportFlags() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    __db.assertNotMainThread();
    // Takes the shared compiled statement. The outer finally releases it even if the transaction
    // throws, so the next call can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtResetImport.acquire();
    try {
      // The transaction begins after the statement is acquired and ends before it is released,
      // which keeps the two try blocks nested in the right order.
      __db.beginTransaction();
      try {
        // The number of changed rows is discarded; on an empty table the update just changes
        // nothing.
        _stmt.executeUpdateDelete();
        // Without this call, endTransaction would roll back the cleared flags.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtResetImport.release(_stmt);
    }
  }

  @Override
  public List getImportedGroups() {
    // Only rows whose flag equals 1 match, newest IMPORT_TIME_STAMP first. For example, stamps
    // 100, 300 and 200 come back as 300, 200, 100. Rows with equal stamps come back in no defined
    // order among themselves.
    final String _sql = "Select * from Groups Where UPDATED_BY_LAST_IMPORT = 1  ORDER BY IMPORT_TIME_STAMP DESC";
    // Declares zero arguments, matching a query without placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This thread check happens before the query runs, so a call on the main thread fails without
    // touching the database.
    __db.assertNotMainThread();
    // Runs the query without a cancellation signal. The cursor is closed in the finally below
    // whether mapping finishes or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a table lacking any of the 30 columns fails before a single row
      // is read.
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfCreationTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_TIME_STAMP");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_NAME");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_ID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDefTapArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_TAP_AREA");
      final int _cursorIndexOfDefNotificationArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_NOTIFICATION_AREA");
      final int _cursorIndexOfAdminEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_EMAIL");
      final int _cursorIndexOfAdminPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_PHONE");
      final int _cursorIndexOfHelpText = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT");
      final int _cursorIndexOfHelpTextInt = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT_INT");
      final int _cursorIndexOfUpdatedByLastImport = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfImportTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA");
      final int _cursorIndexOfKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_VERSION");
      final int _cursorIndexOfAesKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_KEY_DATA");
      final int _cursorIndexOfAesBleKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_BLE_KEY_DATA");
      final int _cursorIndexOfAesNfcKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_NFC_KEY_DATA");
      final int _cursorIndexOfExchangeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCHANGE_VERSION");
      final int _cursorIndexOfKeyDataGenerateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA_GENERATE_DATE_TIME");
      final int _cursorIndexOfVerifyDoneTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "VERIFY_DONE_TIME_STAMP");
      final int _cursorIndexOfExpireCheckTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_CHECK_TIME_STAMP");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE");
      final int _cursorIndexOfExpireTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_TIME_ZONE_ID");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRED");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfCardMode = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODE");
      final int _cursorIndexOfCardModesEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODES_ENABLED");
      // The initial capacity is the row count, so the list does not grow while filling; for 4
      // matching rows it holds 4 items. An empty result gives an empty list, never null.
      final List<Group2> _result = new ArrayList<Group2>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops after
      // the last.
      while (_cursor.moveToNext()) {
        final Group2 _item;
        final Long _tmpTableId;
        // Nullable columns are tested with isNull first, so SQL NULL becomes Java null instead of
        // the 0 or empty value a plain getter would give.
        if (_cursor.isNull(_cursorIndexOfTableId)) {
          _tmpTableId = null;
        } else {
          _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        }
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final boolean _tmpEnabled;
        // Any nonzero integer reads back as true. A stored 2 gives true and 0 gives false, which
        // matches the 1/0 written by the binders.
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        final long _tmpCreationTimeStamp;
        _tmpCreationTimeStamp = _cursor.getLong(_cursorIndexOfCreationTimeStamp);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpKeyId;
        // Primitive columns are read without a null test; their Java types cannot hold null.
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        final byte[] _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getBlob(_cursorIndexOfUserId);
        }
        final int _tmpDefTapArea;
        _tmpDefTapArea = _cursor.getInt(_cursorIndexOfDefTapArea);
        final int _tmpDefNotificationArea;
        _tmpDefNotificationArea = _cursor.getInt(_cursorIndexOfDefNotificationArea);
        final String _tmpAdminEmail;
        if (_cursor.isNull(_cursorIndexOfAdminEmail)) {
          _tmpAdminEmail = null;
        } else {
          _tmpAdminEmail = _cursor.getString(_cursorIndexOfAdminEmail);
        }
        final String _tmpAdminPhone;
        if (_cursor.isNull(_cursorIndexOfAdminPhone)) {
          _tmpAdminPhone = null;
        } else {
          _tmpAdminPhone = _cursor.getString(_cursorIndexOfAdminPhone);
        }
        final String _tmpHelpText;
        if (_cursor.isNull(_cursorIndexOfHelpText)) {
          _tmpHelpText = null;
        } else {
          _tmpHelpText = _cursor.getString(_cursorIndexOfHelpText);
        }
        final String _tmpHelpTextInt;
        if (_cursor.isNull(_cursorIndexOfHelpTextInt)) {
          _tmpHelpTextInt = null;
        } else {
          _tmpHelpTextInt = _cursor.getString(_cursorIndexOfHelpTextInt);
        }
        final boolean _tmpUpdatedByLastImport;
        // Read here so the flag can be inspected on each item, though this query only returns rows
        // where it is 1, so it is always true in this list.
        _tmpUpdatedByLastImport = _cursor.getInt(_cursorIndexOfUpdatedByLastImport) != 0;
        final long _tmpImportTimeStamp;
        _tmpImportTimeStamp = _cursor.getLong(_cursorIndexOfImportTimeStamp);
        final byte[] _tmpKeyData;
        if (_cursor.isNull(_cursorIndexOfKeyData)) {
          _tmpKeyData = null;
        } else {
          _tmpKeyData = _cursor.getBlob(_cursorIndexOfKeyData);
        }
        final byte[] _tmpKeyVersion;
        if (_cursor.isNull(_cursorIndexOfKeyVersion)) {
          _tmpKeyVersion = null;
        } else {
          _tmpKeyVersion = _cursor.getBlob(_cursorIndexOfKeyVersion);
        }
        final byte[] _tmpAesKey;
        if (_cursor.isNull(_cursorIndexOfAesKeyData)) {
          _tmpAesKey = null;
        } else {
          _tmpAesKey = _cursor.getBlob(_cursorIndexOfAesKeyData);
        }
        final byte[] _tmpAesBleKey;
        if (_cursor.isNull(_cursorIndexOfAesBleKeyData)) {
          _tmpAesBleKey = null;
        } else {
          _tmpAesBleKey = _cursor.getBlob(_cursorIndexOfAesBleKeyData);
        }
        final byte[] _tmpAesNfcKey;
        if (_cursor.isNull(_cursorIndexOfAesNfcKeyData)) {
          _tmpAesNfcKey = null;
        } else {
          _tmpAesNfcKey = _cursor.getBlob(_cursorIndexOfAesNfcKeyData);
        }
        final String _tmpExchangeVersion;
        if (_cursor.isNull(_cursorIndexOfExchangeVersion)) {
          _tmpExchangeVersion = null;
        } else {
          _tmpExchangeVersion = _cursor.getString(_cursorIndexOfExchangeVersion);
        }
        final long _tmpKeyDataGenerateDateTime;
        _tmpKeyDataGenerateDateTime = _cursor.getLong(_cursorIndexOfKeyDataGenerateDateTime);
        final long _tmpVerifyDoneTimeStamp;
        _tmpVerifyDoneTimeStamp = _cursor.getLong(_cursorIndexOfVerifyDoneTimeStamp);
        final long _tmpExpireCheckTimeStamp;
        _tmpExpireCheckTimeStamp = _cursor.getLong(_cursorIndexOfExpireCheckTimeStamp);
        final int _tmpExpire;
        _tmpExpire = _cursor.getInt(_cursorIndexOfExpire);
        final String _tmpExpireTimeZoneId;
        if (_cursor.isNull(_cursorIndexOfExpireTimeZoneId)) {
          _tmpExpireTimeZoneId = null;
        } else {
          _tmpExpireTimeZoneId = _cursor.getString(_cursorIndexOfExpireTimeZoneId);
        }
        final boolean _tmpIsExpired;
        _tmpIsExpired = _cursor.getInt(_cursorIndexOfIsExpired) != 0;
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCardMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCardMode);
        }
        final CardMode _tmpCardMode;
        // The nullable integer goes back through the converter, the inverse of fromCardMode used
        // when writing.
        _tmpCardMode = cardModeConverter.toCardMode(_tmp);
        final int _tmpCardModesEnabled;
        _tmpCardModesEnabled = _cursor.getInt(_cursorIndexOfCardModesEnabled);
        // The constructor arguments follow the column order used above. Swapping two arguments of
        // the same type, such as two of the long timestamps, would still compile but would mix up
        // the values.
        _item = new Group2(_tmpTableId,_tmpIdentifier,_tmpEnabled,_tmpCreationTimeStamp,_tmpGroupName,_tmpKeyId,_tmpUserId,_tmpDefTapArea,_tmpDefNotificationArea,_tmpAdminEmail,_tmpAdminPhone,_tmpHelpText,_tmpHelpTextInt,_tmpUpdatedByLastImport,_tmpImportTimeStamp,_tmpKeyData,_tmpKeyVersion,_tmpAesKey,_tmpAesBleKey,_tmpAesNfcKey,_tmpExchangeVersion,_tmpKeyDataGenerateDateTime,_tmpVerifyDoneTimeStamp,_tmpExpireCheckTimeStamp,_tmpExpire,_tmpExpireTimeZoneId,_tmpIsExpired,_tmpActivationId,_tmpCardMode,_tmpCardModesEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query in finally returns the query object to
      // Room's pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getAllGroupsCursor() {
    // Selects every row in no defined order. No rows are converted and, unlike the list methods,
    // no thread check runs before the query.
    final String _sql = "Select * from Groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is returned open and belongs to the caller, which must read it by column name and
    // close it.
    return __db.query(_statement);
  }

  @Override
  public Cursor getGroupCursor(String id) {
    // The same lookup as getGroupById, but the caller gets the open cursor, which may hold zero,
    // one or several rows depending on how many share the id.
    final String _sql = "Select * from Groups Where GROUP_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as text at placeholder 1 and compared with GROUP_ID as a string.
    _statement.bindString(_argIndex, id);
    return __db.query(_statement);
  }

  @Override
  public Group2 getGroupById(String getGroupById) {
    // There is no ORDER BY and no LIMIT, so if several rows share a GROUP_ID, SQLite decides which
    // one comes first.
    final String _sql = "Select * from Groups Where GROUP_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, getGroupById);
    // The thread check runs after binding but before the query executes.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The 30 column indexes are resolved before moveToFirst, so a missing column throws even
      // when no group matches.
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfCreationTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_TIME_STAMP");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_NAME");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_ID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDefTapArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_TAP_AREA");
      final int _cursorIndexOfDefNotificationArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_NOTIFICATION_AREA");
      final int _cursorIndexOfAdminEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_EMAIL");
      final int _cursorIndexOfAdminPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_PHONE");
      final int _cursorIndexOfHelpText = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT");
      final int _cursorIndexOfHelpTextInt = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT_INT");
      final int _cursorIndexOfUpdatedByLastImport = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfImportTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA");
      final int _cursorIndexOfKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_VERSION");
      final int _cursorIndexOfAesKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_KEY_DATA");
      final int _cursorIndexOfAesBleKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_BLE_KEY_DATA");
      final int _cursorIndexOfAesNfcKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_NFC_KEY_DATA");
      final int _cursorIndexOfExchangeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCHANGE_VERSION");
      final int _cursorIndexOfKeyDataGenerateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA_GENERATE_DATE_TIME");
      final int _cursorIndexOfVerifyDoneTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "VERIFY_DONE_TIME_STAMP");
      final int _cursorIndexOfExpireCheckTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_CHECK_TIME_STAMP");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE");
      final int _cursorIndexOfExpireTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_TIME_ZONE_ID");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRED");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfCardMode = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODE");
      final int _cursorIndexOfCardModesEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODES_ENABLED");
      final Group2 _result;
      // Only the first row is converted and any further rows are ignored. An empty result skips
      // conversion, and the method returns null.
      if (_cursor.moveToFirst()) {
        final Long _tmpTableId;
        if (_cursor.isNull(_cursorIndexOfTableId)) {
          _tmpTableId = null;
        } else {
          _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        }
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        final long _tmpCreationTimeStamp;
        _tmpCreationTimeStamp = _cursor.getLong(_cursorIndexOfCreationTimeStamp);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        final byte[] _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getBlob(_cursorIndexOfUserId);
        }
        final int _tmpDefTapArea;
        _tmpDefTapArea = _cursor.getInt(_cursorIndexOfDefTapArea);
        final int _tmpDefNotificationArea;
        _tmpDefNotificationArea = _cursor.getInt(_cursorIndexOfDefNotificationArea);
        final String _tmpAdminEmail;
        if (_cursor.isNull(_cursorIndexOfAdminEmail)) {
          _tmpAdminEmail = null;
        } else {
          _tmpAdminEmail = _cursor.getString(_cursorIndexOfAdminEmail);
        }
        final String _tmpAdminPhone;
        if (_cursor.isNull(_cursorIndexOfAdminPhone)) {
          _tmpAdminPhone = null;
        } else {
          _tmpAdminPhone = _cursor.getString(_cursorIndexOfAdminPhone);
        }
        final String _tmpHelpText;
        if (_cursor.isNull(_cursorIndexOfHelpText)) {
          _tmpHelpText = null;
        } else {
          _tmpHelpText = _cursor.getString(_cursorIndexOfHelpText);
        }
        final String _tmpHelpTextInt;
        if (_cursor.isNull(_cursorIndexOfHelpTextInt)) {
          _tmpHelpTextInt = null;
        } else {
          _tmpHelpTextInt = _cursor.getString(_cursorIndexOfHelpTextInt);
        }
        final boolean _tmpUpdatedByLastImport;
        _tmpUpdatedByLastImport = _cursor.getInt(_cursorIndexOfUpdatedByLastImport) != 0;
        final long _tmpImportTimeStamp;
        _tmpImportTimeStamp = _cursor.getLong(_cursorIndexOfImportTimeStamp);
        final byte[] _tmpKeyData;
        if (_cursor.isNull(_cursorIndexOfKeyData)) {
          _tmpKeyData = null;
        } else {
          _tmpKeyData = _cursor.getBlob(_cursorIndexOfKeyData);
        }
        final byte[] _tmpKeyVersion;
        if (_cursor.isNull(_cursorIndexOfKeyVersion)) {
          _tmpKeyVersion = null;
        } else {
          _tmpKeyVersion = _cursor.getBlob(_cursorIndexOfKeyVersion);
        }
        final byte[] _tmpAesKey;
        if (_cursor.isNull(_cursorIndexOfAesKeyData)) {
          _tmpAesKey = null;
        } else {
          _tmpAesKey = _cursor.getBlob(_cursorIndexOfAesKeyData);
        }
        final byte[] _tmpAesBleKey;
        if (_cursor.isNull(_cursorIndexOfAesBleKeyData)) {
          _tmpAesBleKey = null;
        } else {
          _tmpAesBleKey = _cursor.getBlob(_cursorIndexOfAesBleKeyData);
        }
        final byte[] _tmpAesNfcKey;
        if (_cursor.isNull(_cursorIndexOfAesNfcKeyData)) {
          _tmpAesNfcKey = null;
        } else {
          _tmpAesNfcKey = _cursor.getBlob(_cursorIndexOfAesNfcKeyData);
        }
        final String _tmpExchangeVersion;
        if (_cursor.isNull(_cursorIndexOfExchangeVersion)) {
          _tmpExchangeVersion = null;
        } else {
          _tmpExchangeVersion = _cursor.getString(_cursorIndexOfExchangeVersion);
        }
        final long _tmpKeyDataGenerateDateTime;
        _tmpKeyDataGenerateDateTime = _cursor.getLong(_cursorIndexOfKeyDataGenerateDateTime);
        final long _tmpVerifyDoneTimeStamp;
        _tmpVerifyDoneTimeStamp = _cursor.getLong(_cursorIndexOfVerifyDoneTimeStamp);
        final long _tmpExpireCheckTimeStamp;
        _tmpExpireCheckTimeStamp = _cursor.getLong(_cursorIndexOfExpireCheckTimeStamp);
        final int _tmpExpire;
        _tmpExpire = _cursor.getInt(_cursorIndexOfExpire);
        final String _tmpExpireTimeZoneId;
        if (_cursor.isNull(_cursorIndexOfExpireTimeZoneId)) {
          _tmpExpireTimeZoneId = null;
        } else {
          _tmpExpireTimeZoneId = _cursor.getString(_cursorIndexOfExpireTimeZoneId);
        }
        final boolean _tmpIsExpired;
        _tmpIsExpired = _cursor.getInt(_cursorIndexOfIsExpired) != 0;
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCardMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCardMode);
        }
        final CardMode _tmpCardMode;
        _tmpCardMode = cardModeConverter.toCardMode(_tmp);
        final int _tmpCardModesEnabled;
        _tmpCardModesEnabled = _cursor.getInt(_cursorIndexOfCardModesEnabled);
        // Built with the same argument order as in the list methods; a change to Group2's
        // constructor has to be made in all four mapping blocks.
        _result = new Group2(_tmpTableId,_tmpIdentifier,_tmpEnabled,_tmpCreationTimeStamp,_tmpGroupName,_tmpKeyId,_tmpUserId,_tmpDefTapArea,_tmpDefNotificationArea,_tmpAdminEmail,_tmpAdminPhone,_tmpHelpText,_tmpHelpTextInt,_tmpUpdatedByLastImport,_tmpImportTimeStamp,_tmpKeyData,_tmpKeyVersion,_tmpAesKey,_tmpAesBleKey,_tmpAesNfcKey,_tmpExchangeVersion,_tmpKeyDataGenerateDateTime,_tmpVerifyDoneTimeStamp,_tmpExpireCheckTimeStamp,_tmpExpire,_tmpExpireTimeZoneId,_tmpIsExpired,_tmpActivationId,_tmpCardMode,_tmpCardModesEnabled);
      } else {
        // Callers receive null rather than an exception when no row has that GROUP_ID.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and query are released on both paths, whether a group was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteGroup(Group2 group) {
    // The thread check runs before the transaction starts, so a main-thread call leaves no open
    // transaction behind.
    __db.assertNotMainThread();
    int _total = 0;
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // delete.
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 when a row with that _id exists, and 0 when
      // none does or the table id is null.
      _total +=__deletionAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    // The count is returned only after the transaction has ended and the delete is committed.
    return _total;
  }

  @Override
  public long insertGroup(Group2 group) {
    // Like the other write methods, this rejects main-thread callers before any SQL runs.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // insertAndReturnId executes the INSERT and returns the row id SQLite reports. A conflict
      // under OR ABORT throws here, which skips the success mark below.
      long _result = __insertionAdapterOfGroup.insertAndReturnId(group);
      __db.setTransactionSuccessful();
      // The return inside try runs after the transaction is marked successful, and the finally
      // still ends the transaction before the caller receives the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List getAllGroups() {
    // Reads the same 30 columns as getImportedGroups and converts each row in the same way, but
    // with no filter and no ordering.
    final String _sql = "Select * from Groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    // The cursor comes from the database directly and is closed in this method's finally, unlike
    // the one from getAllGroupsCursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfCreationTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_TIME_STAMP");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_NAME");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_ID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDefTapArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_TAP_AREA");
      final int _cursorIndexOfDefNotificationArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_NOTIFICATION_AREA");
      final int _cursorIndexOfAdminEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_EMAIL");
      final int _cursorIndexOfAdminPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_PHONE");
      final int _cursorIndexOfHelpText = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT");
      final int _cursorIndexOfHelpTextInt = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT_INT");
      final int _cursorIndexOfUpdatedByLastImport = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfImportTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA");
      final int _cursorIndexOfKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_VERSION");
      final int _cursorIndexOfAesKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_KEY_DATA");
      final int _cursorIndexOfAesBleKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_BLE_KEY_DATA");
      final int _cursorIndexOfAesNfcKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_NFC_KEY_DATA");
      final int _cursorIndexOfExchangeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCHANGE_VERSION");
      final int _cursorIndexOfKeyDataGenerateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA_GENERATE_DATE_TIME");
      final int _cursorIndexOfVerifyDoneTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "VERIFY_DONE_TIME_STAMP");
      final int _cursorIndexOfExpireCheckTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_CHECK_TIME_STAMP");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE");
      final int _cursorIndexOfExpireTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_TIME_ZONE_ID");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRED");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfCardMode = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODE");
      final int _cursorIndexOfCardModesEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODES_ENABLED");
      // The list is sized to the total row count; an empty table gives an empty list.
      final List<Group2> _result = new ArrayList<Group2>(_cursor.getCount());
      // Every row in the table is converted to a Group2, so memory use grows with the table size.
      while (_cursor.moveToNext()) {
        final Group2 _item;
        final Long _tmpTableId;
        if (_cursor.isNull(_cursorIndexOfTableId)) {
          _tmpTableId = null;
        } else {
          _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        }
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        final long _tmpCreationTimeStamp;
        _tmpCreationTimeStamp = _cursor.getLong(_cursorIndexOfCreationTimeStamp);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        final byte[] _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getBlob(_cursorIndexOfUserId);
        }
        final int _tmpDefTapArea;
        _tmpDefTapArea = _cursor.getInt(_cursorIndexOfDefTapArea);
        final int _tmpDefNotificationArea;
        _tmpDefNotificationArea = _cursor.getInt(_cursorIndexOfDefNotificationArea);
        final String _tmpAdminEmail;
        if (_cursor.isNull(_cursorIndexOfAdminEmail)) {
          _tmpAdminEmail = null;
        } else {
          _tmpAdminEmail = _cursor.getString(_cursorIndexOfAdminEmail);
        }
        final String _tmpAdminPhone;
        if (_cursor.isNull(_cursorIndexOfAdminPhone)) {
          _tmpAdminPhone = null;
        } else {
          _tmpAdminPhone = _cursor.getString(_cursorIndexOfAdminPhone);
        }
        final String _tmpHelpText;
        if (_cursor.isNull(_cursorIndexOfHelpText)) {
          _tmpHelpText = null;
        } else {
          _tmpHelpText = _cursor.getString(_cursorIndexOfHelpText);
        }
        final String _tmpHelpTextInt;
        if (_cursor.isNull(_cursorIndexOfHelpTextInt)) {
          _tmpHelpTextInt = null;
        } else {
          _tmpHelpTextInt = _cursor.getString(_cursorIndexOfHelpTextInt);
        }
        final boolean _tmpUpdatedByLastImport;
        _tmpUpdatedByLastImport = _cursor.getInt(_cursorIndexOfUpdatedByLastImport) != 0;
        final long _tmpImportTimeStamp;
        _tmpImportTimeStamp = _cursor.getLong(_cursorIndexOfImportTimeStamp);
        final byte[] _tmpKeyData;
        if (_cursor.isNull(_cursorIndexOfKeyData)) {
          _tmpKeyData = null;
        } else {
          _tmpKeyData = _cursor.getBlob(_cursorIndexOfKeyData);
        }
        final byte[] _tmpKeyVersion;
        if (_cursor.isNull(_cursorIndexOfKeyVersion)) {
          _tmpKeyVersion = null;
        } else {
          _tmpKeyVersion = _cursor.getBlob(_cursorIndexOfKeyVersion);
        }
        final byte[] _tmpAesKey;
        if (_cursor.isNull(_cursorIndexOfAesKeyData)) {
          _tmpAesKey = null;
        } else {
          _tmpAesKey = _cursor.getBlob(_cursorIndexOfAesKeyData);
        }
        final byte[] _tmpAesBleKey;
        if (_cursor.isNull(_cursorIndexOfAesBleKeyData)) {
          _tmpAesBleKey = null;
        } else {
          _tmpAesBleKey = _cursor.getBlob(_cursorIndexOfAesBleKeyData);
        }
        final byte[] _tmpAesNfcKey;
        if (_cursor.isNull(_cursorIndexOfAesNfcKeyData)) {
          _tmpAesNfcKey = null;
        } else {
          _tmpAesNfcKey = _cursor.getBlob(_cursorIndexOfAesNfcKeyData);
        }
        final String _tmpExchangeVersion;
        if (_cursor.isNull(_cursorIndexOfExchangeVersion)) {
          _tmpExchangeVersion = null;
        } else {
          _tmpExchangeVersion = _cursor.getString(_cursorIndexOfExchangeVersion);
        }
        final long _tmpKeyDataGenerateDateTime;
        _tmpKeyDataGenerateDateTime = _cursor.getLong(_cursorIndexOfKeyDataGenerateDateTime);
        final long _tmpVerifyDoneTimeStamp;
        _tmpVerifyDoneTimeStamp = _cursor.getLong(_cursorIndexOfVerifyDoneTimeStamp);
        final long _tmpExpireCheckTimeStamp;
        _tmpExpireCheckTimeStamp = _cursor.getLong(_cursorIndexOfExpireCheckTimeStamp);
        final int _tmpExpire;
        _tmpExpire = _cursor.getInt(_cursorIndexOfExpire);
        final String _tmpExpireTimeZoneId;
        if (_cursor.isNull(_cursorIndexOfExpireTimeZoneId)) {
          _tmpExpireTimeZoneId = null;
        } else {
          _tmpExpireTimeZoneId = _cursor.getString(_cursorIndexOfExpireTimeZoneId);
        }
        final boolean _tmpIsExpired;
        _tmpIsExpired = _cursor.getInt(_cursorIndexOfIsExpired) != 0;
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCardMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCardMode);
        }
        final CardMode _tmpCardMode;
        // toCardMode receives null when the column is NULL and the stored integer otherwise.
        _tmpCardMode = cardModeConverter.toCardMode(_tmp);
        final int _tmpCardModesEnabled;
        _tmpCardModesEnabled = _cursor.getInt(_cursorIndexOfCardModesEnabled);
        // Each row becomes a new Group2; byte arrays from getBlob are handed straight to the
        // constructor.
        _item = new Group2(_tmpTableId,_tmpIdentifier,_tmpEnabled,_tmpCreationTimeStamp,_tmpGroupName,_tmpKeyId,_tmpUserId,_tmpDefTapArea,_tmpDefNotificationArea,_tmpAdminEmail,_tmpAdminPhone,_tmpHelpText,_tmpHelpTextInt,_tmpUpdatedByLastImport,_tmpImportTimeStamp,_tmpKeyData,_tmpKeyVersion,_tmpAesKey,_tmpAesBleKey,_tmpAesNfcKey,_tmpExchangeVersion,_tmpKeyDataGenerateDateTime,_tmpVerifyDoneTimeStamp,_tmpExpireCheckTimeStamp,_tmpExpire,_tmpExpireTimeZoneId,_tmpIsExpired,_tmpActivationId,_tmpCardMode,_tmpCardModesEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup matches the other list methods: close the cursor, then release the query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateGroup(Group2 group) {
    // Rejects main-thread callers before the transaction starts.
    __db.assertNotMainThread();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Rows updated: 1 when the table id matches an existing row, 0 otherwise. An update never
      // inserts a missing row, so a caller that gets 0 must call insertGroup itself.
      _total +=__updateAdapterOfGroup.handle(group);
      // Marks the rewrite for commit; if handle threw, this line is skipped and the row keeps its
      // old values.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public Cursor getUserGroupsCursor() {
    // Keeps only rows with a USER_ID value; a zero-length blob is not NULL, so it still matches.
    // The open cursor is the caller's to close, and no thread check runs.
    final String _sql = "Select * from Groups Where USER_ID IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public List getUserGroups() {
    // Same filter as getUserGroupsCursor, but the rows are converted to Group2 objects and the
    // cursor is closed here.
    final String _sql = "Select * from Groups Where USER_ID IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The thread check precedes the query, as in the other list methods.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ENABLED");
      final int _cursorIndexOfCreationTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_TIME_STAMP");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_NAME");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_ID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDefTapArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_TAP_AREA");
      final int _cursorIndexOfDefNotificationArea = CursorUtil.getColumnIndexOrThrow(_cursor, "DEF_NOTIFICATION_AREA");
      final int _cursorIndexOfAdminEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_EMAIL");
      final int _cursorIndexOfAdminPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_PHONE");
      final int _cursorIndexOfHelpText = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT");
      final int _cursorIndexOfHelpTextInt = CursorUtil.getColumnIndexOrThrow(_cursor, "HELP_TEXT_INT");
      final int _cursorIndexOfUpdatedByLastImport = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_BY_LAST_IMPORT");
      final int _cursorIndexOfImportTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "IMPORT_TIME_STAMP");
      final int _cursorIndexOfKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA");
      final int _cursorIndexOfKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_VERSION");
      final int _cursorIndexOfAesKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_KEY_DATA");
      final int _cursorIndexOfAesBleKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_BLE_KEY_DATA");
      final int _cursorIndexOfAesNfcKeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "AES_NFC_KEY_DATA");
      final int _cursorIndexOfExchangeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "EXCHANGE_VERSION");
      final int _cursorIndexOfKeyDataGenerateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_DATA_GENERATE_DATE_TIME");
      final int _cursorIndexOfVerifyDoneTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "VERIFY_DONE_TIME_STAMP");
      final int _cursorIndexOfExpireCheckTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_CHECK_TIME_STAMP");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE");
      final int _cursorIndexOfExpireTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRE_TIME_ZONE_ID");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRED");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfCardMode = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODE");
      final int _cursorIndexOfCardModesEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_MODES_ENABLED");
      // Sized to the number of rows that have a user id; if none do, the list is empty.
      final List<Group2> _result = new ArrayList<Group2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Group2 _item;
        final Long _tmpTableId;
        if (_cursor.isNull(_cursorIndexOfTableId)) {
          _tmpTableId = null;
        } else {
          _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        }
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        final long _tmpCreationTimeStamp;
        _tmpCreationTimeStamp = _cursor.getLong(_cursorIndexOfCreationTimeStamp);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        final byte[] _tmpUserId;
        // This branch cannot be taken for rows returned by this query, because the WHERE clause
        // already excludes NULL user ids.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getBlob(_cursorIndexOfUserId);
        }
        final int _tmpDefTapArea;
        _tmpDefTapArea = _cursor.getInt(_cursorIndexOfDefTapArea);
        final int _tmpDefNotificationArea;
        _tmpDefNotificationArea = _cursor.getInt(_cursorIndexOfDefNotificationArea);
        final String _tmpAdminEmail;
        if (_cursor.isNull(_cursorIndexOfAdminEmail)) {
          _tmpAdminEmail = null;
        } else {
          _tmpAdminEmail = _cursor.getString(_cursorIndexOfAdminEmail);
        }
        final String _tmpAdminPhone;
        if (_cursor.isNull(_cursorIndexOfAdminPhone)) {
          _tmpAdminPhone = null;
        } else {
          _tmpAdminPhone = _cursor.getString(_cursorIndexOfAdminPhone);
        }
        final String _tmpHelpText;
        if (_cursor.isNull(_cursorIndexOfHelpText)) {
          _tmpHelpText = null;
        } else {
          _tmpHelpText = _cursor.getString(_cursorIndexOfHelpText);
        }
        final String _tmpHelpTextInt;
        if (_cursor.isNull(_cursorIndexOfHelpTextInt)) {
          _tmpHelpTextInt = null;
        } else {
          _tmpHelpTextInt = _cursor.getString(_cursorIndexOfHelpTextInt);
        }
        final boolean _tmpUpdatedByLastImport;
        _tmpUpdatedByLastImport = _cursor.getInt(_cursorIndexOfUpdatedByLastImport) != 0;
        final long _tmpImportTimeStamp;
        _tmpImportTimeStamp = _cursor.getLong(_cursorIndexOfImportTimeStamp);
        final byte[] _tmpKeyData;
        if (_cursor.isNull(_cursorIndexOfKeyData)) {
          _tmpKeyData = null;
        } else {
          _tmpKeyData = _cursor.getBlob(_cursorIndexOfKeyData);
        }
        final byte[] _tmpKeyVersion;
        if (_cursor.isNull(_cursorIndexOfKeyVersion)) {
          _tmpKeyVersion = null;
        } else {
          _tmpKeyVersion = _cursor.getBlob(_cursorIndexOfKeyVersion);
        }
        final byte[] _tmpAesKey;
        if (_cursor.isNull(_cursorIndexOfAesKeyData)) {
          _tmpAesKey = null;
        } else {
          _tmpAesKey = _cursor.getBlob(_cursorIndexOfAesKeyData);
        }
        final byte[] _tmpAesBleKey;
        if (_cursor.isNull(_cursorIndexOfAesBleKeyData)) {
          _tmpAesBleKey = null;
        } else {
          _tmpAesBleKey = _cursor.getBlob(_cursorIndexOfAesBleKeyData);
        }
        final byte[] _tmpAesNfcKey;
        if (_cursor.isNull(_cursorIndexOfAesNfcKeyData)) {
          _tmpAesNfcKey = null;
        } else {
          _tmpAesNfcKey = _cursor.getBlob(_cursorIndexOfAesNfcKeyData);
        }
        final String _tmpExchangeVersion;
        if (_cursor.isNull(_cursorIndexOfExchangeVersion)) {
          _tmpExchangeVersion = null;
        } else {
          _tmpExchangeVersion = _cursor.getString(_cursorIndexOfExchangeVersion);
        }
        final long _tmpKeyDataGenerateDateTime;
        _tmpKeyDataGenerateDateTime = _cursor.getLong(_cursorIndexOfKeyDataGenerateDateTime);
        final long _tmpVerifyDoneTimeStamp;
        _tmpVerifyDoneTimeStamp = _cursor.getLong(_cursorIndexOfVerifyDoneTimeStamp);
        final long _tmpExpireCheckTimeStamp;
        _tmpExpireCheckTimeStamp = _cursor.getLong(_cursorIndexOfExpireCheckTimeStamp);
        final int _tmpExpire;
        _tmpExpire = _cursor.getInt(_cursorIndexOfExpire);
        final String _tmpExpireTimeZoneId;
        if (_cursor.isNull(_cursorIndexOfExpireTimeZoneId)) {
          _tmpExpireTimeZoneId = null;
        } else {
          _tmpExpireTimeZoneId = _cursor.getString(_cursorIndexOfExpireTimeZoneId);
        }
        final boolean _tmpIsExpired;
        _tmpIsExpired = _cursor.getInt(_cursorIndexOfIsExpired) != 0;
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCardMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCardMode);
        }
        final CardMode _tmpCardMode;
        // The card mode is decoded by the same converter used everywhere else in this class.
        _tmpCardMode = cardModeConverter.toCardMode(_tmp);
        final int _tmpCardModesEnabled;
        _tmpCardModesEnabled = _cursor.getInt(_cursorIndexOfCardModesEnabled);
        // The same argument order as the other three mapping blocks; all of them must change
        // together with Group2's constructor.
        _item = new Group2(_tmpTableId,_tmpIdentifier,_tmpEnabled,_tmpCreationTimeStamp,_tmpGroupName,_tmpKeyId,_tmpUserId,_tmpDefTapArea,_tmpDefNotificationArea,_tmpAdminEmail,_tmpAdminPhone,_tmpHelpText,_tmpHelpTextInt,_tmpUpdatedByLastImport,_tmpImportTimeStamp,_tmpKeyData,_tmpKeyVersion,_tmpAesKey,_tmpAesBleKey,_tmpAesNfcKey,_tmpExchangeVersion,_tmpKeyDataGenerateDateTime,_tmpVerifyDoneTimeStamp,_tmpExpireCheckTimeStamp,_tmpExpire,_tmpExpireTimeZoneId,_tmpIsExpired,_tmpActivationId,_tmpCardMode,_tmpCardModesEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, as in every list method here.
      _cursor.close();
      _statement.release();
    }
  }
}
