/*
 * Implements the Room database for six tables: it hands out one data-access object (DAO) per
 * accessor, builds the schema through an open-helper delegate, and can wipe all rows. Each DAO
 * accessor creates its DAO lazily under a lock and caches it in a volatile field, passing this
 * database so the DAO's queries run against it. The delegate inside createOpenHelper() creates and
 * drops tables, checks the stored layout against the expected one, and passes create, open and
 * destructive-migration events on to the callbacks in the inherited mCallbacks list. onOpen()
 * stores the opened handle in the inherited mDatabase before it starts the invalidation tracker.
 * clearAllTables() deletes every row in one transaction, then checkpoints and compacts the file.
 */
package com.zenravel.libesmartvirtualcard.controller.database;

import app.group.CardProfileDao;
import app.group.CardProfileDao_Impl;
import app.group.ClipBoardDao;
import app.group.GroupActivationDao;
import app.group.GroupActivationDao_Impl;
import app.group.GroupDao;
import app.group.GroupDaoImpl;
import app.group.ReaderDaoImpl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Gives RoomDB its DAO accessors and the Room hooks for schema, tracker, migrations and
 * converters.
 */
public final class RoomDB_Impl extends RoomDB {
    /**
     * Each DAO field stays null until its accessor first runs, and is set at most once after that.
     * volatile lets the lock-free read in each accessor see a fully built object that another
     * thread published.
     */
    private volatile ClipBoardDao readerDao;
    private volatile GroupDao groupDao;
    /**
     * Separate from readerDao: clipBoardDao() builds and caches its own instance here.
     */
    private volatile ClipBoardDao clipBoardDao;
    private volatile CardProfileDao cardProfileDao;
    private volatile GroupActivationDao groupActivationDao;

    @Override
    public GroupDao groupDao() {
        // Fast path: once the DAO exists, callers read it without taking the lock.
        if (groupDao != null) {
            return groupDao;
        }
        // Locking on this means all five accessors share one monitor, so only one DAO is built at
        // a time.
        synchronized (this) {
            // Checked again inside the lock, because another thread may have built the DAO between
            // the first check and acquiring the monitor. Without this second check, two instances
            // could be created and one would overwrite the other.
            if (groupDao == null) {
                // The DAO gets this database, so its queries go through this instance's open
                // helper and transactions.
                groupDao = new GroupDaoImpl(this);
            }
            return groupDao;
        }
    }

    /**
     * Same double-checked creation as groupDao(), for the card-profile DAO.
     */
    @Override // com.zenravel.libesmartvirtualcard.controller.database.RoomDB
    public CardProfileDao cardProfileDao() {
        if (cardProfileDao != null) {
            return cardProfileDao;
        }
        synchronized (this) {
            if (cardProfileDao == null) {
                cardProfileDao = new CardProfileDao_Impl(this);
            }
            return cardProfileDao;
        }
    }

    /**
     * Same double-checked creation; the result is a ReaderDaoImpl returned under the ClipBoardDao
     * type and cached in readerDao.
     */
    @Override
    public ClipBoardDao readerDao() {
        if (readerDao != null) {
            return readerDao;
        }
        synchronized (this) {
            if (readerDao == null) {
                readerDao = new ReaderDaoImpl(this);
            }
            return readerDao;
        }
    }

    /**
     * Builds a ReaderDaoImpl of its own in clipBoardDao, so this accessor and readerDao() return
     * different instances once both have run.
     */
    @Override
    public ClipBoardDao clipBoardDao() {
        if (clipBoardDao != null) {
            return clipBoardDao;
        }
        synchronized (this) {
            if (clipBoardDao == null) {
                clipBoardDao = new ReaderDaoImpl(this);
            }
            return clipBoardDao;
        }
    }

    /**
     * Same double-checked creation, for the group-activation DAO.
     */
    @Override
    public GroupActivationDao groupActivationDao() {
        if (groupActivationDao != null) {
            return groupActivationDao;
        }
        synchronized (this) {
            if (groupActivationDao == null) {
                groupActivationDao = new GroupActivationDao_Impl(this);
            }
            return groupActivationDao;
        }
    }

    // Empties all six tables in one transaction.
    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, unless the builder allowed main-thread
        // queries, because the deletes and VACUUM below block.
        super.assertNotMainThread();
        // The handle is fetched before the try. If opening fails, the exception leaves before any
        // transaction starts, and the finally block does not run.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is started through the database class rather than on _db, so
            // endTransaction() below must also go through super to balance it.
            super.beginTransaction();
            // Row order does not matter here: no table declares foreign keys, and every
            // foreign-key set in onValidateSchema() is empty.
            _db.execSQL("DELETE FROM `Groups`");
            _db.execSQL("DELETE FROM `Readers`");
            _db.execSQL("DELETE FROM `ZONE_INFO`");
            _db.execSQL("DELETE FROM `GroupActivations`");
            _db.execSQL("DELETE FROM `CardProfile`");
            _db.execSQL("DELETE FROM `CLIP_BOARD`");
            // If any DELETE throws, this is skipped, and endTransaction() rolls back all six
            // deletes together.
            super.setTransactionSuccessful();
        } finally {
            // This runs in finally, so the transaction is always closed. The checkpoint and the
            // VACUUM check below run even when a delete failed and was rolled back.
            super.endTransaction();
            // A FULL checkpoint moves write-ahead-log content into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller is still in an outer
            // transaction, the file is left uncompacted rather than failing.
            if (!_db.inTransaction()) {
                // Rebuilds the file so that pages freed by the deletes are given back.
                _db.execSQL("VACUUM");
            }
        }
    }

    // Tracker over all tables of this database.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so the tracker maps no shadow tables and no views; it watches only
        // the six base tables named below.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // These six names must stay in step with the tables created in createAllTables() and dropped in dropAllTables(). A
        // table added to the schema but not listed here is left out of the tracker.
        return new InvalidationTracker(this, hashMap, hashMap2, "Groups", "Readers", "ZONE_INFO", "GroupActivations", "CardProfile", "CLIP_BOARD");
    }

    // Builds the open helper that creates, drops and validates the schema (version 17).
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // The schema version is 17. Any change to the CREATE statements or to the expected layouts
        // in onValidateSchema() needs this number raised along with them.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
            // Creates all tables and indices.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Groups has 30 columns, 13 of them NOT NULL. _id is a nullable INTEGER PRIMARY
                // KEY, so SQLite treats it as the rowid and assigns the next rowid when a row is
                // inserted with a null _id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Groups` (`_id` INTEGER, `GROUP_ID` TEXT, `ENABLED` INTEGER NOT NULL, `CREATION_TIME_STAMP` INTEGER NOT NULL, `GROUP_NAME` TEXT, `KEY_ID` INTEGER NOT NULL, `USER_ID` BLOB, `DEF_TAP_AREA` INTEGER NOT NULL, `DEF_NOTIFICATION_AREA` INTEGER NOT NULL, `ADMIN_EMAIL` TEXT, `ADMIN_PHONE` TEXT, `HELP_TEXT` TEXT, `HELP_TEXT_INT` TEXT, `UPDATED_BY_LAST_IMPORT` INTEGER NOT NULL, `IMPORT_TIME_STAMP` INTEGER NOT NULL, `KEY_DATA` BLOB, `KEY_VERSION` BLOB, `AES_KEY_DATA` BLOB, `AES_BLE_KEY_DATA` BLOB, `AES_NFC_KEY_DATA` BLOB, `EXCHANGE_VERSION` TEXT, `KEY_DATA_GENERATE_DATE_TIME` INTEGER NOT NULL, `VERIFY_DONE_TIME_STAMP` INTEGER NOT NULL, `EXPIRE_CHECK_TIME_STAMP` INTEGER NOT NULL, `EXPIRE` INTEGER NOT NULL, `EXPIRE_TIME_ZONE_ID` TEXT, `EXPIRED` INTEGER NOT NULL, `ACTIVATION_ID` TEXT, `CARD_MODE` INTEGER, `CARD_MODES_ENABLED` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // A second Groups row with the same GROUP_ID fails the insert, but several rows
                // with a null GROUP_ID are allowed, because SQLite unique indices treat NULLs as
                // distinct.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_Groups_GROUP_ID` ON `Groups` (`GROUP_ID`)");
                // Readers has 28 columns, 16 of them NOT NULL, with the same rowid behaviour for
                // _id as Groups.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Readers` (`_id` INTEGER, `RSSI` INTEGER NOT NULL, `TAP_AREA` INTEGER NOT NULL, `NOTIFICATION_AREA` INTEGER NOT NULL, `CURRENT_ZONE` BLOB, `LAST_SEEN` INTEGER NOT NULL, `IDENTIFIER` TEXT, `GROUP_ID` TEXT, `STATUS` INTEGER, `READER_VERSION` TEXT, `READER_SERIAL` INTEGER, `READER_NUMERIC_VERSION` BLOB, `READER_ARTICLE` BLOB, `DISPLAY_NAME` TEXT, `VIBRATION` INTEGER NOT NULL, `AUTO_TALK` INTEGER NOT NULL, `MANUAL_TALK` INTEGER NOT NULL, `FORCE_CONTINUOUS_RSSI` INTEGER NOT NULL, `DEVICE_ADDRESS` TEXT, `COUNTER` INTEGER NOT NULL, `STATUS_CHANGE_DATE_TIME` INTEGER NOT NULL, `OPEN_ENGAGED` INTEGER NOT NULL, `RE_CONFIG_ENGAGED` INTEGER NOT NULL, `RE_TRY_COUNT` INTEGER NOT NULL, `CONFIGURED` INTEGER NOT NULL, `UPDATED_BY_LAST_IMPORT` INTEGER NOT NULL, `IMPORT_TIME_STAMP` INTEGER NOT NULL, `KEY_INFO` BLOB, PRIMARY KEY(`_id`))");
                // Both Readers indices are non-unique, so many readers may share a DEVICE_ADDRESS
                // or an IDENTIFIER.
                db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Reader_DeviceAddress` ON `Readers` (`DEVICE_ADDRESS`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Reader_Identifier` ON `Readers` (`IDENTIFIER`)");
                // The last four tables have no indices, and onValidateSchema() expects none for
                // them; adding one here requires adding it to the expected index set there too.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ZONE_INFO` (`_id` INTEGER, `ZONE` TEXT, `ZONE_HI` INTEGER NOT NULL, `ZONE_LO` INTEGER NOT NULL, `WAS_OPEN_IN_ZONE` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `GroupActivations` (`_id` INTEGER, `GROUP_ID` TEXT, `ACTIVATION_ID` TEXT, `ACTIVATION_TIME_STAMP` INTEGER, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CardProfile` (`_id` INTEGER, `Name` TEXT, `Key` BLOB, `Data` BLOB, `BlockNumber` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CLIP_BOARD` (`_id` INTEGER, `Data` BLOB, PRIMARY KEY(`_id`))");
                // The metadata table holds a single row with id 42, which INSERT OR REPLACE
                // overwrites instead of duplicating on later calls.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must stay identical to the first hash passed to the helper
                // after the delegate. If the two differ, the stored value will not match the expected one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e7348a84ab12e301a4e8b48908fa094')");
            }

            // Drops all tables and notifies the callbacks.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // IF EXISTS makes each drop a no-op for a missing table, so a partly created
                // schema can still be torn down. Indices go with their tables, and
                // room_master_table is not dropped here.
                db.execSQL("DROP TABLE IF EXISTS `Groups`");
                db.execSQL("DROP TABLE IF EXISTS `Readers`");
                db.execSQL("DROP TABLE IF EXISTS `ZONE_INFO`");
                db.execSQL("DROP TABLE IF EXISTS `GroupActivations`");
                db.execSQL("DROP TABLE IF EXISTS `CardProfile`");
                db.execSQL("DROP TABLE IF EXISTS `CLIP_BOARD`");
                // Callbacks run only after all six tables are gone, and are skipped when mCallbacks is
                // null.
                List list = RoomDB_Impl.this.mCallbacks;
                // The null check covers a database built with no callbacks registered.
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after the tables exist, so callbacks can already write to them.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Each registered callback gets onCreate(db) here. Nothing runs when mCallbacks is null.
                List list = RoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(db);
                    }
                }
            }

            // Keeps the opened database, sets up the tracker and notifies the callbacks.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The order is fixed: the handle is stored first, then internalInitInvalidationTracker(db) runs, then the
                // callbacks. All three use the same db.
                RoomDB_Impl.this.mDatabase = db;
                RoomDB_Impl.this.internalInitInvalidationTracker(db);
                List list = RoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            // Nothing is done after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears Room's full-text-search sync triggers before a migration runs, so they do
                // not fire against tables that are being changed.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table's expected layout with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The capacity equals the column count of Groups, which is 30. In every column
                // entry, the boolean is true exactly where the CREATE statement says NOT NULL, and
                // the fourth argument is 1 only for _id, the primary key. Any edit to the CREATE
                // statement in createAllTables() needs the same edit here, or validation fails.
                HashMap hashMap = new HashMap(30);
                // _id is expected with notNull false, matching the CREATE statement, which leaves
                // _id without NOT NULL even though it is the primary key.
                hashMap.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap.put("GROUP_ID", new androidx.room.util.TableInfo.Column("GROUP_ID", "TEXT", false, 0, null, 1));
                hashMap.put("ENABLED", new androidx.room.util.TableInfo.Column("ENABLED", "INTEGER", true, 0, null, 1));
                hashMap.put("CREATION_TIME_STAMP", new androidx.room.util.TableInfo.Column("CREATION_TIME_STAMP", "INTEGER", true, 0, null, 1));
                hashMap.put("GROUP_NAME", new androidx.room.util.TableInfo.Column("GROUP_NAME", "TEXT", false, 0, null, 1));
                hashMap.put("KEY_ID", new androidx.room.util.TableInfo.Column("KEY_ID", "INTEGER", true, 0, null, 1));
                hashMap.put("USER_ID", new androidx.room.util.TableInfo.Column("USER_ID", "BLOB", false, 0, null, 1));
                hashMap.put("DEF_TAP_AREA", new androidx.room.util.TableInfo.Column("DEF_TAP_AREA", "INTEGER", true, 0, null, 1));
                hashMap.put("DEF_NOTIFICATION_AREA", new androidx.room.util.TableInfo.Column("DEF_NOTIFICATION_AREA", "INTEGER", true, 0, null, 1));
                hashMap.put("ADMIN_EMAIL", new androidx.room.util.TableInfo.Column("ADMIN_EMAIL", "TEXT", false, 0, null, 1));
                hashMap.put("ADMIN_PHONE", new androidx.room.util.TableInfo.Column("ADMIN_PHONE", "TEXT", false, 0, null, 1));
                hashMap.put("HELP_TEXT", new androidx.room.util.TableInfo.Column("HELP_TEXT", "TEXT", false, 0, null, 1));
                hashMap.put("HELP_TEXT_INT", new androidx.room.util.TableInfo.Column("HELP_TEXT_INT", "TEXT", false, 0, null, 1));
                hashMap.put("UPDATED_BY_LAST_IMPORT", new androidx.room.util.TableInfo.Column("UPDATED_BY_LAST_IMPORT", "INTEGER", true, 0, null, 1));
                hashMap.put("IMPORT_TIME_STAMP", new androidx.room.util.TableInfo.Column("IMPORT_TIME_STAMP", "INTEGER", true, 0, null, 1));
                hashMap.put("KEY_DATA", new androidx.room.util.TableInfo.Column("KEY_DATA", "BLOB", false, 0, null, 1));
                hashMap.put("KEY_VERSION", new androidx.room.util.TableInfo.Column("KEY_VERSION", "BLOB", false, 0, null, 1));
                hashMap.put("AES_KEY_DATA", new androidx.room.util.TableInfo.Column("AES_KEY_DATA", "BLOB", false, 0, null, 1));
                hashMap.put("AES_BLE_KEY_DATA", new androidx.room.util.TableInfo.Column("AES_BLE_KEY_DATA", "BLOB", false, 0, null, 1));
                hashMap.put("AES_NFC_KEY_DATA", new androidx.room.util.TableInfo.Column("AES_NFC_KEY_DATA", "BLOB", false, 0, null, 1));
                hashMap.put("EXCHANGE_VERSION", new androidx.room.util.TableInfo.Column("EXCHANGE_VERSION", "TEXT", false, 0, null, 1));
                hashMap.put("KEY_DATA_GENERATE_DATE_TIME", new androidx.room.util.TableInfo.Column("KEY_DATA_GENERATE_DATE_TIME", "INTEGER", true, 0, null, 1));
                hashMap.put("VERIFY_DONE_TIME_STAMP", new androidx.room.util.TableInfo.Column("VERIFY_DONE_TIME_STAMP", "INTEGER", true, 0, null, 1));
                hashMap.put("EXPIRE_CHECK_TIME_STAMP", new androidx.room.util.TableInfo.Column("EXPIRE_CHECK_TIME_STAMP", "INTEGER", true, 0, null, 1));
                hashMap.put("EXPIRE", new androidx.room.util.TableInfo.Column("EXPIRE", "INTEGER", true, 0, null, 1));
                hashMap.put("EXPIRE_TIME_ZONE_ID", new androidx.room.util.TableInfo.Column("EXPIRE_TIME_ZONE_ID", "TEXT", false, 0, null, 1));
                hashMap.put("EXPIRED", new androidx.room.util.TableInfo.Column("EXPIRED", "INTEGER", true, 0, null, 1));
                hashMap.put("ACTIVATION_ID", new androidx.room.util.TableInfo.Column("ACTIVATION_ID", "TEXT", false, 0, null, 1));
                hashMap.put("CARD_MODE", new androidx.room.util.TableInfo.Column("CARD_MODE", "INTEGER", false, 0, null, 1));
                hashMap.put("CARD_MODES_ENABLED", new androidx.room.util.TableInfo.Column("CARD_MODES_ENABLED", "INTEGER", true, 0, null, 1));
                // The first set holds expected foreign keys and is empty, so any foreign key added
                // to Groups in the database makes validation fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // unique is true here to match CREATE UNIQUE INDEX; the single ASC entry gives the
                // sort order of the single GROUP_ID column.
                hashSet2.add(new androidx.room.util.TableInfo.Index("IDX_Groups_GROUP_ID", true, Arrays.asList("GROUP_ID"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo groupsExpected = new androidx.room.util.TableInfo("Groups", hashMap, hashSet, hashSet2);
                // Reads the actual columns, foreign keys and indices of Groups from the opened
                // database.
                androidx.room.util.TableInfo groupsFound = androidx.room.util.TableInfo.read(db, "Groups");
                // Checks stop at the first mismatch, so a bad Groups layout is reported without
                // Readers or any later table being checked.
                if (!groupsExpected.equals(groupsFound)) {
                    // The failure text names the table and entity class and prints both layouts,
                    // so a mismatch can be found by comparing Expected and Found.
                    return new RoomOpenHelper.ValidationResult(false, "Groups(com.zenravel.libesmartvirtualcard.model.room.entity.GroupRel).\n Expected:\n" + groupsExpected + "\n Found:\n" + groupsFound);
                }
                // Readers has 28 columns, so 28 entries follow: 16 with notNull true and 12
                // nullable, matching the CREATE statement.
                HashMap hashMap2 = new HashMap(28);
                hashMap2.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap2.put("RSSI", new androidx.room.util.TableInfo.Column("RSSI", "INTEGER", true, 0, null, 1));
                hashMap2.put("TAP_AREA", new androidx.room.util.TableInfo.Column("TAP_AREA", "INTEGER", true, 0, null, 1));
                hashMap2.put("NOTIFICATION_AREA", new androidx.room.util.TableInfo.Column("NOTIFICATION_AREA", "INTEGER", true, 0, null, 1));
                hashMap2.put("CURRENT_ZONE", new androidx.room.util.TableInfo.Column("CURRENT_ZONE", "BLOB", false, 0, null, 1));
                hashMap2.put("LAST_SEEN", new androidx.room.util.TableInfo.Column("LAST_SEEN", "INTEGER", true, 0, null, 1));
                hashMap2.put("IDENTIFIER", new androidx.room.util.TableInfo.Column("IDENTIFIER", "TEXT", false, 0, null, 1));
                hashMap2.put("GROUP_ID", new androidx.room.util.TableInfo.Column("GROUP_ID", "TEXT", false, 0, null, 1));
                hashMap2.put("STATUS", new androidx.room.util.TableInfo.Column("STATUS", "INTEGER", false, 0, null, 1));
                hashMap2.put("READER_VERSION", new androidx.room.util.TableInfo.Column("READER_VERSION", "TEXT", false, 0, null, 1));
                hashMap2.put("READER_SERIAL", new androidx.room.util.TableInfo.Column("READER_SERIAL", "INTEGER", false, 0, null, 1));
                hashMap2.put("READER_NUMERIC_VERSION", new androidx.room.util.TableInfo.Column("READER_NUMERIC_VERSION", "BLOB", false, 0, null, 1));
                hashMap2.put("READER_ARTICLE", new androidx.room.util.TableInfo.Column("READER_ARTICLE", "BLOB", false, 0, null, 1));
                hashMap2.put("DISPLAY_NAME", new androidx.room.util.TableInfo.Column("DISPLAY_NAME", "TEXT", false, 0, null, 1));
                hashMap2.put("VIBRATION", new androidx.room.util.TableInfo.Column("VIBRATION", "INTEGER", true, 0, null, 1));
                hashMap2.put("AUTO_TALK", new androidx.room.util.TableInfo.Column("AUTO_TALK", "INTEGER", true, 0, null, 1));
                hashMap2.put("MANUAL_TALK", new androidx.room.util.TableInfo.Column("MANUAL_TALK", "INTEGER", true, 0, null, 1));
                hashMap2.put("FORCE_CONTINUOUS_RSSI", new androidx.room.util.TableInfo.Column("FORCE_CONTINUOUS_RSSI", "INTEGER", true, 0, null, 1));
                hashMap2.put("DEVICE_ADDRESS", new androidx.room.util.TableInfo.Column("DEVICE_ADDRESS", "TEXT", false, 0, null, 1));
                hashMap2.put("COUNTER", new androidx.room.util.TableInfo.Column("COUNTER", "INTEGER", true, 0, null, 1));
                hashMap2.put("STATUS_CHANGE_DATE_TIME", new androidx.room.util.TableInfo.Column("STATUS_CHANGE_DATE_TIME", "INTEGER", true, 0, null, 1));
                hashMap2.put("OPEN_ENGAGED", new androidx.room.util.TableInfo.Column("OPEN_ENGAGED", "INTEGER", true, 0, null, 1));
                hashMap2.put("RE_CONFIG_ENGAGED", new androidx.room.util.TableInfo.Column("RE_CONFIG_ENGAGED", "INTEGER", true, 0, null, 1));
                hashMap2.put("RE_TRY_COUNT", new androidx.room.util.TableInfo.Column("RE_TRY_COUNT", "INTEGER", true, 0, null, 1));
                hashMap2.put("CONFIGURED", new androidx.room.util.TableInfo.Column("CONFIGURED", "INTEGER", true, 0, null, 1));
                hashMap2.put("UPDATED_BY_LAST_IMPORT", new androidx.room.util.TableInfo.Column("UPDATED_BY_LAST_IMPORT", "INTEGER", true, 0, null, 1));
                hashMap2.put("IMPORT_TIME_STAMP", new androidx.room.util.TableInfo.Column("IMPORT_TIME_STAMP", "INTEGER", true, 0, null, 1));
                hashMap2.put("KEY_INFO", new androidx.room.util.TableInfo.Column("KEY_INFO", "BLOB", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                // Two expected indices, both non-unique, match the two CREATE INDEX statements for
                // DEVICE_ADDRESS and IDENTIFIER.
                HashSet hashSet4 = new HashSet(2);
                hashSet4.add(new androidx.room.util.TableInfo.Index("IDX_Reader_DeviceAddress", false, Arrays.asList("DEVICE_ADDRESS"), Arrays.asList("ASC")));
                hashSet4.add(new androidx.room.util.TableInfo.Index("IDX_Reader_Identifier", false, Arrays.asList("IDENTIFIER"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo readersExpected = new androidx.room.util.TableInfo("Readers", hashMap2, hashSet3, hashSet4);
                androidx.room.util.TableInfo readersFound = androidx.room.util.TableInfo.read(db, "Readers");
                if (!readersExpected.equals(readersFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "Readers(com.zenravel.libesmartvirtualcard.model.room.entity.Reader).\n Expected:\n" + readersExpected + "\n Found:\n" + readersFound);
                }
                // ZONE_INFO: 5 columns, with ZONE_HI, ZONE_LO and WAS_OPEN_IN_ZONE NOT NULL, and
                // no indices or foreign keys.
                HashMap hashMap3 = new HashMap(5);
                hashMap3.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap3.put("ZONE", new androidx.room.util.TableInfo.Column("ZONE", "TEXT", false, 0, null, 1));
                hashMap3.put("ZONE_HI", new androidx.room.util.TableInfo.Column("ZONE_HI", "INTEGER", true, 0, null, 1));
                hashMap3.put("ZONE_LO", new androidx.room.util.TableInfo.Column("ZONE_LO", "INTEGER", true, 0, null, 1));
                hashMap3.put("WAS_OPEN_IN_ZONE", new androidx.room.util.TableInfo.Column("WAS_OPEN_IN_ZONE", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                androidx.room.util.TableInfo zoneInfoExpected = new androidx.room.util.TableInfo("ZONE_INFO", hashMap3, hashSet5, hashSet6);
                androidx.room.util.TableInfo zoneInfoFound = androidx.room.util.TableInfo.read(db, "ZONE_INFO");
                if (!zoneInfoExpected.equals(zoneInfoFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "ZONE_INFO(com.zenravel.libesmartvirtualcard.model.room.entity.ZoneInfo).\n Expected:\n" + zoneInfoExpected + "\n Found:\n" + zoneInfoFound);
                }
                // GroupActivations: 4 columns, all nullable, including ACTIVATION_TIME_STAMP.
                HashMap hashMap4 = new HashMap(4);
                hashMap4.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap4.put("GROUP_ID", new androidx.room.util.TableInfo.Column("GROUP_ID", "TEXT", false, 0, null, 1));
                hashMap4.put("ACTIVATION_ID", new androidx.room.util.TableInfo.Column("ACTIVATION_ID", "TEXT", false, 0, null, 1));
                hashMap4.put("ACTIVATION_TIME_STAMP", new androidx.room.util.TableInfo.Column("ACTIVATION_TIME_STAMP", "INTEGER", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                androidx.room.util.TableInfo activationsExpected = new androidx.room.util.TableInfo("GroupActivations", hashMap4, hashSet7, hashSet8);
                androidx.room.util.TableInfo activationsFound = androidx.room.util.TableInfo.read(db, "GroupActivations");
                if (!activationsExpected.equals(activationsFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "GroupActivations(com.zenravel.libesmartvirtualcard.model.room.entity.GroupActivations).\n Expected:\n" + activationsExpected + "\n Found:\n" + activationsFound);
                }
                // CardProfile: 5 columns, of which only BlockNumber is NOT NULL.
                HashMap hashMap5 = new HashMap(5);
                hashMap5.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap5.put("Name", new androidx.room.util.TableInfo.Column("Name", "TEXT", false, 0, null, 1));
                hashMap5.put("Key", new androidx.room.util.TableInfo.Column("Key", "BLOB", false, 0, null, 1));
                hashMap5.put("Data", new androidx.room.util.TableInfo.Column("Data", "BLOB", false, 0, null, 1));
                hashMap5.put("BlockNumber", new androidx.room.util.TableInfo.Column("BlockNumber", "INTEGER", true, 0, null, 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(0);
                androidx.room.util.TableInfo cardProfileExpected = new androidx.room.util.TableInfo("CardProfile", hashMap5, hashSet9, hashSet10);
                androidx.room.util.TableInfo cardProfileFound = androidx.room.util.TableInfo.read(db, "CardProfile");
                if (!cardProfileExpected.equals(cardProfileFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "CardProfile(com.zenravel.libesmartvirtualcard.model.room.entity.CardProfileRel).\n Expected:\n" + cardProfileExpected + "\n Found:\n" + cardProfileFound);
                }
                // CLIP_BOARD: 2 columns, _id and a nullable Data blob.
                HashMap hashMap6 = new HashMap(2);
                hashMap6.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap6.put("Data", new androidx.room.util.TableInfo.Column("Data", "BLOB", false, 0, null, 1));
                HashSet hashSet11 = new HashSet(0);
                HashSet hashSet12 = new HashSet(0);
                androidx.room.util.TableInfo clipBoardExpected = new androidx.room.util.TableInfo("CLIP_BOARD", hashMap6, hashSet11, hashSet12);
                androidx.room.util.TableInfo clipBoardFound = androidx.room.util.TableInfo.read(db, "CLIP_BOARD");
                if (!clipBoardExpected.equals(clipBoardFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "CLIP_BOARD(com.zenravel.libesmartvirtualcard.model.room.entity.ClipBoard).\n Expected:\n" + clipBoardExpected + "\n Found:\n" + clipBoardFound);
                }
                // Reached only when all six tables matched in turn; the null message goes with a
                // successful result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4e7348a84ab12e301a4e8b48908fa094", "65b73d2df845009b0d71783432765af6");
        // The RoomOpenHelper becomes the SQLite callback, so create, upgrade and open events reach
        // the delegate above. The context and name come unchanged from the Room configuration.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        // The actual helper comes from the factory in the configuration, so the storage backend is
        // chosen by whoever built the configuration.
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecsMap) {
        // Returns a new empty list on each call: the database declares no automatic migrations.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Empty, matching the empty auto-migration list above: no specs are required.
        return new HashSet();
    }

    // Maps each DAO type to the list its implementation provides.
    @Override
    protected Map getRequiredTypeConverters() {
        // The map holds four entries, one per DAO interface; both readerDao() and clipBoardDao()
        // return ClipBoardDao, so one key covers both.
        HashMap hashMap = new HashMap();
        hashMap.put(GroupDao.class, GroupDaoImpl.getRequiredConverters());
        // The ClipBoardDao key takes its list from ReaderDaoImpl, the class both ClipBoardDao
        // accessors create.
        hashMap.put(ClipBoardDao.class, ReaderDaoImpl.getRequiredConverters());
        hashMap.put(CardProfileDao.class, CardProfileDao_Impl.requiredConverters());
        hashMap.put(GroupActivationDao.class, GroupActivationDao_Impl.requiredConverters());
        return hashMap;
    }
}
