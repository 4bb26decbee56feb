// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabaseHook (SQLCipher 4).
package net.sqlcipher.database

/** Called around applying the key when a database is opened. */
interface SQLiteDatabaseHook {
    fun preKey(database: SQLiteDatabase)

    fun postKey(database: SQLiteDatabase)
}
