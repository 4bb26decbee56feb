/*
 * Plain holders for parsed schema rules, one class per kind. They carry data and do nothing
 * themselves; toString prints them readably.
 */
package rules

import android.content.ContentValues

/**
 * Schema rules of one table, applied in order by RoomDB.applyRules.
 */
class AlterTableRule(val columns: List<Column>) {
    /** A column to add; updateValue (else defaultValue) is raw SQL written into existing rows. */
    class Column(val name: String, val type: String, val updateValue: String?, val defaultValue: String?)

    /**
     * Shows only the column names, joined with joinToString's default comma separator.
     */
    override fun toString() = "AlterTableRule(" + columns.joinToString { it.name } + ")"
}

class RawSqlRule(val sql: String) {
    override fun toString() = "RawSqlRule($sql)"
}

class InsertRule(val rowValues: ContentValues) {
    override fun toString() = "InsertRule($rowValues)"
}

class DropTableRule(val throwOnDrop: Boolean) {
    override fun toString() = "DropTableRule($throwOnDrop)"
}
