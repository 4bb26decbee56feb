/*
 * Room runs this for the 16-to-17 step only; migrate hands endVersion (17) and the open database
 * to RoomDB.loadSchema, which does all the work.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenravel.libesmartvirtualcard.controller.database.RoomDB

/**
 * From the previous schema version to 17 (RoomDB_Impl's): the schema files in assets/schema are
 * applied.
 */
class DatabaseMigration : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        RoomDB.loadSchema(endVersion, db)
    }
}
