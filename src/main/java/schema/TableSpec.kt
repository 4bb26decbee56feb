package schema

import android.content.ContentValues

/**
 * One table of a schema file: createSql is the column list only, rules run in order, rows are
 * inserted unless they exist.
 */
class TableSpec(val tableName: String,
                var createSql: String? = null,
                var rules: MutableList<Any>? = null,
                var rows: MutableList<ContentValues>? = null)
