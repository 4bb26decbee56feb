// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (SQLCipher 4).
// It ENCRYPTS NOTHING: the file stays plain framework SQLite. Only the passphrase check is played:
// a hash of the passphrase is kept in the header field PRAGMA application_id, a wrong passphrase
// fails with "file is not a database" as SQLCipher does, and the PRAGMAs RoomDB sends
// (cipher_version, cipher_migrate, rekey) are answered.
package net.sqlcipher.database

import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteException
import java.io.Closeable
import java.nio.ByteBuffer
import java.security.MessageDigest

class SQLiteDatabase internal constructor(val path: String?,
                                          private val run: (String) -> Cursor,
                                          private val closer: () -> Unit) : Closeable {

    fun query(query: String): Cursor = answer(query, null) ?: run(query)

    override fun close() = closer()

    companion object {
        const val OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY
        const val CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE

        private val REKEY = Regex("PRAGMA rekey\\s*=\\s*'(.*)'\\s*;?", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

        /** Non-zero hash of the passphrase (its SHA-256, first 4 bytes); 0 in the header means "no key yet". */
        private fun hash(key: ByteArray) =
            ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(key)).int.let { if (it == 0) 1 else it }

        private fun keySql(key: ByteArray) = "PRAGMA application_id = " + hash(key)

        private fun row(value: String) = MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(value)) }

        /** The cipher PRAGMAs' answers, or null for any other SQL; rekey records the new key with [write]. */
        internal fun answer(sql: String, write: ((String) -> Unit)?): Cursor? {
            val s = sql.trim()
            // cipher_version gives a fixed row here, while SQLCipher reports the version of its
            // own build.
            if (s.equals("PRAGMA cipher_version", true))
                return row("4.5.4 community")
            if (s.equals("PRAGMA cipher_migrate", true))
                return row("0")
            val rekey = REKEY.matchEntire(s)
            if (rekey == null || write == null)
                return null
            write(keySql(rekey.groupValues[1].replace("''", "'").toByteArray(Charsets.UTF_8)))
            return row("ok")
        }

        /** Refuses a passphrase other than the recorded one; an unkeyed file adopts it when [write] is given. */
        internal fun checkKey(read: (String) -> Cursor, write: ((String) -> Unit)?, key: ByteArray?) {
            val stored = read("PRAGMA application_id").use { if (it.moveToFirst()) it.getInt(0) else 0 }
            if (stored == 0) {
                if (key != null)
                    write?.invoke(keySql(key))
            } else if (key == null || stored != hash(key))
                throw SQLiteException("file is not a database")
        }

        @JvmStatic
        fun openDatabase(path: String, password: String?,
                         factory: android.database.sqlite.SQLiteDatabase.CursorFactory?, flags: Int): SQLiteDatabase {
            val db = android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags)
            try {
                checkKey({ db.rawQuery(it, null) }, null, password?.toByteArray(Charsets.UTF_8))
            } catch (e: SQLiteException) {
                db.close()
                throw e
            }
            return SQLiteDatabase(path, { db.rawQuery(it, null) }, db::close)
        }
    }
}
