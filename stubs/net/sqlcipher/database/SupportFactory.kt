// Stand-in for SQLCipher for Android's net.sqlcipher.database.SupportFactory (SQLCipher 4): opens
// plain framework SQLite through androidx.sqlite and checks the passphrase (see SQLiteDatabase.kt;
// nothing is encrypted).
package net.sqlcipher.database

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * The passphrase array is kept as given; SQLCipher's SupportFactory also takes a clearPassphrase
 * flag, on by default, which zeroes the array once a database is opened.
 */
class SupportFactory @JvmOverloads constructor(private val passphrase: ByteArray,
                                               private val hook: SQLiteDatabaseHook? = null) : SupportSQLiteOpenHelper.Factory {

    /** The databases Room gets: the cipher PRAGMAs are answered, everything else is SQLite's. */
    private class KeyedDatabase(private val db: SupportSQLiteDatabase) : SupportSQLiteDatabase by db {
        override fun query(query: String): Cursor = SQLiteDatabase.answer(query, db::execSQL) ?: db.query(query)

        override fun query(query: SupportSQLiteQuery): Cursor =
            SQLiteDatabase.answer(query.sql, db::execSQL) ?: db.query(query)
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val cb = configuration.callback
        val keyed = object : SupportSQLiteOpenHelper.Callback(cb.version) {
            override fun onConfigure(db: SupportSQLiteDatabase) {
                val cipherDb = SQLiteDatabase(db.path, db::query, db::close)
                hook?.preKey(cipherDb)
                SQLiteDatabase.checkKey(db::query, if (db.isReadOnly) null else db::execSQL, passphrase)
                hook?.postKey(cipherDb)
                cb.onConfigure(db)
            }

            override fun onCreate(db: SupportSQLiteDatabase) = cb.onCreate(db)

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                cb.onUpgrade(db, oldVersion, newVersion)

            override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                cb.onDowngrade(db, oldVersion, newVersion)

            override fun onOpen(db: SupportSQLiteDatabase) = cb.onOpen(db)

            override fun onCorruption(db: SupportSQLiteDatabase) = cb.onCorruption(db)
        }
        val helper = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(
            configuration.context, configuration.name, keyed,
            configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery))
        return object : SupportSQLiteOpenHelper by helper {
            override val writableDatabase: SupportSQLiteDatabase
                get() = KeyedDatabase(helper.writableDatabase)
            override val readableDatabase: SupportSQLiteDatabase
                get() = KeyedDatabase(helper.readableDatabase)
        }
    }
}
