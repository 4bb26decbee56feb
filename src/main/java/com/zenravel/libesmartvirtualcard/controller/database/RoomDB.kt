/*
 * Provides an encrypted Room database kept as one process-wide instance and opened through
 * SQLCipher with a user PIN or a bundled default PIN. getDatabase builds the instance once and
 * forces an open to check the key. It records the outcome in state and a failure counter in the
 * "Pin" preferences, while PinCallback marks success when Room creates or opens the file.
 * CipherHook brackets the keying step to move an existing file once to the SQLCipher 4 format, and
 * loadSchema creates and adjusts tables from XML specs under assets/schema. changePin and rekey
 * re-encrypt the file under a new PIN, and terminate clears the instance so the next getDatabase
 * rebuilds it.
 */
package com.zenravel.libesmartvirtualcard.controller.database

import android.content.Context
import android.content.res.AssetManager
import android.database.sqlite.SQLiteException
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard
import app.group.CardProfileDao
import app.group.ClipBoardDao
import app.group.GroupDao
import app.group.GroupActivationDao
import java.io.File
import java.util.Calendar
import java.util.Locale
import javax.xml.parsers.SAXParserFactory
import kotlin.jvm.internal.Ref
import migration.DatabaseMigration
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory
import com.zenravel.libesmartvirtualcard.R
import rules.AlterTableRule
import rules.DropTableRule
import rules.InsertRule
import rules.RawSqlRule
import schema.SchemaParser
import schema.TableSpec

abstract class RoomDB : RoomDatabase() {
    abstract fun groupDao(): GroupDao
    abstract fun cardProfileDao(): CardProfileDao
    abstract fun readerDao(): ClipBoardDao
    abstract fun clipBoardDao(): ClipBoardDao
    abstract fun groupActivationDao(): GroupActivationDao

    /**
     * Shares an IntRef with getDatabase; onCreate and onOpen store 0 into it through pinOk, so a
     * successful open resets the failure count that getDatabase then saves under "Count".
     */
    class PinCallback(private val pinCount: Ref.IntRef) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            this.pinCount.element = pinOk()
        }

        override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
            super.onDestructiveMigration(db)
        }

        override fun onOpen(db: SupportSQLiteDatabase) {
            this.pinCount.element = pinOk()
        }
    }

    /**
     * Stays UNINITIALIZED until an open attempt; getDatabase sets DEFAULT_PIN_ERROR or PIN_ERROR
     * on an SQLiteException, and PinCallback sets PIN_OK.
     */
    enum class PinState {
        UNINITIALIZED,
        DEFAULT_PIN_ERROR,
        PIN_ERROR,
        PIN_OK
    }

    companion object {

        /**
         * Set by getDatabase and cleared by terminate; getInstance throws a NullPointerException
         * while it is null.
         */
        private var instance: RoomDB? = null
        var state: PinState = PinState.UNINITIALIZED

        /**
         * Marks the open as successful and returns 0, so callers can reset the failure count in a
         * single assignment.
         */
        private fun pinOk(): Int {
            state = PinState.PIN_OK
            return 0
        }

        /**
         * SQLCipher calls preKey before the key is applied and postKey after it, so encrypted
         * tells postKey whether a non-empty file existed before this open.
         */
        class CipherHook(private val context: Context) : SQLiteDatabaseHook {
            private var encrypted = false

            // Bei SQLCipher 4 eine bestehende Datenbank einmalig auf das neue Format migrieren
            override fun postKey(database: SQLiteDatabase) {
                val cv: String = queryFirstString(database, "PRAGMA cipher_version")
                // Takes the major version before the first dot, e.g. "4.5.0" gives "4" and then 4.
                val version = cv.substring(0, cv.indexOf('.')).toInt()

                if (version == 4) {
                    val prefs = context.getSharedPreferences("DB", Context.MODE_PRIVATE)
                    // The "Migrated" flag in the "DB" preferences limits the conversion to one
                    // successful run; a new or empty file skips cipher_migrate but still sets the
                    // flag.
                    if (prefs.getBoolean("Migrated", false))
                        return
                    if (encrypted) {
                        // cipher_migrate yields "0" on success; any other result returns without
                        // setting the flag, so the migration is tried again on the next open.
                        val success = queryFirstString(database, "PRAGMA cipher_migrate").toInt()
                        if (success != 0)
                            return
                    }
                    prefs.edit().putBoolean("Migrated", true).apply()
                }
            }

            override fun preKey(database: SQLiteDatabase) {
                encrypted =
                    File(database.path).let { it.exists() && it.length() > 0 }
            }
        }

        /**
         * Returns null when the folder is missing or empty, otherwise only names ending in ".xml"
         * that are longer than four characters; "group.xml" is kept, while ".xml" and "group.txt"
         * are dropped.
         */
        private fun listSchemaFiles(mgr: AssetManager): ArrayList<String>? {
            val f = mgr.list("schema")
            if (f.isNullOrEmpty())
                return null
            val out = ArrayList<String>()
            for (entry in f)
                if (entry.length > 4) {
                    // Searching from length - 4 finds ".xml" only as the last four characters.
                    val i = entry.indexOf(".xml", entry.length - 4)
                    if (i != -1)
                        out.add(entry)
                }
            return out
        }

        /**
         * Opens the Room file directly and read-only, using the bytes as a UTF-8 passphrase; any
         * exception, such as a wrong key, returns null, which changePin uses as its PIN check.
         */
        private fun openCipherDatabase(old: ByteArray?): SQLiteDatabase? {
            try {
                return SQLiteDatabase.openDatabase(
                    LibLorbevikVirtualCard.getCurrentRuntimeContext()
                        .getDatabasePath("LibLorbevikVirtualCardRoom.db").path,
                    if (old != null) String(old, Charsets.UTF_8) else null,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Runs the table's rules in list order. RawSqlRule errors propagate to the caller, while
         * InsertRule errors are swallowed and conflicting rows are ignored.
         */
        private fun applyRules(db: SupportSQLiteDatabase, table: TableSpec) {
            // Declared outside the try so the catch can log the statement that failed.
            var cmd = ""
            if (table.rules == null)
                return
            for (r in table.rules!!) {
                LibLorbevikVirtualCard.Log(String.format(Locale.getDefault(), "Rule: %s", r))
                when (r) {
                    is AlterTableRule -> {
                        for (column in r.columns) {
                            // Each column has its own try, so a column that cannot be added, for
                            // example because it already exists, is logged and the remaining
                            // columns still run.
                            try {
                                cmd = "ALTER TABLE ${table.tableName} ADD COLUMN ${column.name} ${column.type}"
                                db.execSQL(cmd)
                                // After adding the column, fills it with updateValue, else
                                // defaultValue, else leaves it unset; the value is pasted into the
                                // SQL text as written.
                                val s = column.updateValue
                                if (!s.isNullOrEmpty())
                                    cmd = "UPDATE ${table.tableName} SET ${column.name} = ${s}"
                                else {
                                    val sf = column.defaultValue
                                    if (sf.isNullOrEmpty())
                                        continue
                                    cmd = "UPDATE ${table.tableName} SET ${column.name} = ${sf}"
                                }
                                db.execSQL(cmd)
                            } catch (e: Exception) {
                                LibLorbevikVirtualCard.Log("Seems to broken DB Alter Rule or Rule already applied:$cmd")
                            }
                        }
                    }

                    is RawSqlRule ->
                        db.execSQL(r.sql)

                    is InsertRule -> {
                        try {
                            db.insert(table.tableName, SQLiteDatabase.CONFLICT_IGNORE, r.rowValues)
                        } catch (e: Exception) {
                        }
                    }

                    is DropTableRule -> {
                        db.execSQL("DROP TABLE ${table.tableName}")
                        // With throwOnDrop the table is still dropped before the exception;
                        // otherwise break skips every later rule for the table that no longer
                        // exists.
                        if (r.throwOnDrop)
                            throw RuntimeException("Not implemented yet")
                        break
                    }

                }
            }
        }

        /**
         * True only when sqlite_master has exactly one table row of that name; a failing query
         * counts as absent.
         */
        private fun tableExists(db: SupportSQLiteDatabase, name: String): Boolean {
            return try {
                val cursor = db.query(
                    "SELECT name FROM sqlite_master WHERE type = ? AND name = ?;",
                    arrayOf("table", name)
                )
                val len = cursor.count
                cursor.close()
                len == 1
            } catch (e: Exception) {
                false
            }
        }

        /**
         * createSql holds only the column definitions that get wrapped in CREATE TABLE name (...);
         * an empty spec or an existing table skips creation, and errors are printed, not thrown.
         */
        private fun createTable(db: SupportSQLiteDatabase, table: TableSpec) {
            try {
                if (!table.createSql.isNullOrEmpty() && !tableExists(db, table.tableName))
                    db.execSQL("CREATE TABLE ${table.tableName} (${table.createSql})")
            } catch (x: Exception) {
                x.printStackTrace()
            }
        }

        /**
         * The pin is used only when no instance exists yet; later calls reuse the built instance
         * and just repeat the open check.
         */
        fun getDatabase(context: Context, pin: String?): RoomDB {

            val delegate = LibLorbevikVirtualCard.getApplicationDelegate()
            val sp = delegate.getApplicationContext().getSharedPreferences("Pin", Context.MODE_PRIVATE)
            var usingDefaultPin = false
            var pc = Ref.IntRef()
            pc.element = sp.getInt("Count", 0)
            if (instance == null) {
                val p: String
                if (pin == null) {
                    usingDefaultPin = true
                    // A null pin falls back to the DBPIN string resource and is flagged, so a
                    // failure with it is reported as DEFAULT_PIN_ERROR and not counted.
                    p = delegate.getApplicationContext().getString(R.string.DBPIN)
                } else
                    p = pin
                val sf = SupportFactory(p.toByteArray(Charsets.UTF_8), CipherHook(context))
                val callback = PinCallback(pc)
                val builder = Room.databaseBuilder(
                    context,
                    RoomDB::class.java,
                    "LibLorbevikVirtualCardRoom.db"
                ).openHelperFactory(sf)
                    .addMigrations(DatabaseMigration())
                    .addCallback(callback)

                val dbPath = context.getDatabasePath("LibLorbevikVirtualCardRoom.db")
                val daoPath = context.getDatabasePath("LibLorbevikVirtualCardDAO.db")
                // When only the older DAO file exists, Room copies it as the initial content of
                // the new file, so its data carries over on the first build.
                if (!dbPath.exists() && daoPath.exists())
                    builder.createFromFile(daoPath)
                instance = builder.build()
            }

            try {
                // Room opens lazily; asking for the writable database forces the key check and the
                // callbacks now, so state and the count are settled before returning.
                instance?.let { it.openHelper.writableDatabase }
            } catch (e: SQLiteException) {
                if (usingDefaultPin)
                    state = PinState.DEFAULT_PIN_ERROR
                else {
                    state = PinState.PIN_ERROR
                    ++pc.element
                    sp.edit().putLong("time", Calendar.getInstance().timeInMillis).apply()
                }
            } catch (e: Exception) {
                LibLorbevikVirtualCard.Log(e)
                e.printStackTrace()
            } finally {
                // Saves the count whether the open succeeded, failed or threw.
                sp.edit().putInt("Count", pc.element).apply()
            }

            return instance!!
        }

        /**
         * Returns the first column of the first row, or "" when there are no rows; use closes the
         * cursor.
         */
        fun queryFirstString(database: SQLiteDatabase, query: String): String {
            database.query(query).use {
                return if (it.moveToFirst()) it.getString(0) else ""
            }
        }

        fun loadSchema(version: Int, onDb: SupportSQLiteDatabase) {
            // Tabellen aus den XML-Dateien unter assets/schema anlegen und anpassen
            if (onDb.needUpgrade(version)) {
                val asset = LibLorbevikVirtualCard.getCurrentRuntimeContext().getApplicationContext().assets
                listSchemaFiles(asset)?.let { list ->
                    val saxParserFactory = SAXParserFactory.newInstance()
                    val parser = saxParserFactory.newSAXParser()
                    // One handler is reused for every file; its table is read right after each
                    // parse, so it holds that file's spec.
                    val handler = SchemaParser(0)
                    for (file in list) {
                        LibLorbevikVirtualCard.Log(String.format(Locale.getDefault(), "Table: %s", file))
                        parser.parse(asset.open("schema/$file"), handler)
                        val table = handler.table!!
                        if (!tableExists(onDb, file))
                            createTable(onDb, table)
                        applyRules(onDb, table)
                        // Seed rows are inserted last with CONFLICT_IGNORE, so rows that already
                        // exist stay unchanged.
                        table.rows?.forEach {
                            onDb.insert(table.tableName, SQLiteDatabase.CONFLICT_IGNORE, it)
                        }
                    }
                }
            }
        }

        // Schluessel der bestehenden Datenbank auf die neue PIN umstellen
        fun rekey(oldPin: ByteArray, newPin: ByteArray): Boolean {
            // Opens a separate Room instance keyed with the old PIN, rekeys it and closes it,
            // leaving the shared instance untouched.
            val oldPinFactory = SupportFactory(oldPin)
            val context = LibLorbevikVirtualCard.getCurrentRuntimeContext()
            val db = Room.databaseBuilder(context, RoomDB::class.java, "LibLorbevikVirtualCardRoom.db")
                .openHelperFactory(oldPinFactory)
                .build()
            val query =
                String.format("PRAGMA rekey = '%s';", String(newPin, Charsets.UTF_8).replace("'", "''"))
            val cursor = db.query(query, arrayOf())
            var match = false
            cursor.use {
                match = it.count > 0
            }
            db.close()

            return match
        }

        fun getInstance(): RoomDB =
            instance!!

        fun changePin(oldPin: ByteArray, newPin: ByteArray): Boolean {
            // The read-only open checks the old PIN first; if it fails, no rekey is attempted and
            // false is returned.
            val db = openCipherDatabase(oldPin)
            if (db != null) {
                db.close()
                return rekey(oldPin, newPin)
            }
            return false
        }

        fun isOpen(): Boolean {
            return instance?.isOpen ?: false
        }

        /**
         * Closing and nulling lets the next getDatabase build a new instance with whatever PIN it
         * is given.
         */
        fun terminate() {
            instance?.close()
            instance = null
            LibLorbevikVirtualCard.Log("RoomDB terminated")
        }
    }
}
