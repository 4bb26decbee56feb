/*
 * SAX callbacks build one TableSpec per table element. startElement opens containers and records
 * attributes, characters collects text, and endElement turns each finished element into the create
 * statement, a rule or a row. Rules are appended in document order. The rules and rows lists are
 * created only when first needed, so a table without them keeps them null.
 */
package schema

import android.content.ContentValues
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import rules.AlterTableRule
import rules.DropTableRule
import rules.InsertRule
import rules.RawSqlRule

/**
 * Reads one assets/schema file into [table]:
 * `<table name="T"><create>cols</create><alter><column name type updateValue defaultValue/></alter>
 * <sql>..</sql><insert><value name="c">v</value></insert><row>..</row><drop throwOnDrop="true"/></table>`.
 * `<insert>` becomes a rule, `<row>` a row of [TableSpec.rows]. The handler is reused; each file
 * replaces [table].
 */
class SchemaParser(val version: Int) : DefaultHandler() {
    var table: TableSpec? = null
    private val text = StringBuilder()
    private var columns: MutableList<AlterTableRule.Column>? = null
    private var values: ContentValues? = null
    private var valueName: String? = null

    override fun startElement(uri: String?, localName: String?, qName: String, attributes: Attributes) {
        // Text is collected only since the last start tag, so each leaf element reads just its own
        // content.
        text.setLength(0)
        when (qName) {
            "table" -> table = TableSpec(attributes.getValue("name"))
            "alter" -> columns = ArrayList()
            "column" -> columns?.add(AlterTableRule.Column(attributes.getValue("name"), attributes.getValue("type"),
                attributes.getValue("updateValue"), attributes.getValue("defaultValue")))
            "insert", "row" -> values = ContentValues()
            "value" -> valueName = attributes.getValue("name")
            "drop" -> rule(DropTableRule(attributes.getValue("throwOnDrop").toBoolean()))
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // A parser may deliver one element's text in several calls, hence the append.
        text.appendRange(ch, start, start + length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String) {
        // Elements outside a table element are ignored.
        val t = table ?: return
        // The create and sql texts are trimmed, while value text is kept as written; every value
        // is stored as a string.
        when (qName) {
            "create" -> t.createSql = text.toString().trim()
            "alter" -> rule(AlterTableRule(columns!!))
            "sql" -> rule(RawSqlRule(text.toString().trim()))
            "value" -> values?.put(valueName, text.toString())
            "insert" -> rule(InsertRule(values!!))
            "row" -> (t.rows ?: ArrayList<ContentValues>().also { t.rows = it }).add(values!!)
        }
    }

    private fun rule(r: Any) {
        // The rules list is created on the first rule, so a table without rules keeps null.
        val t = table ?: return
        (t.rules ?: ArrayList<Any>().also { t.rules = it }).add(r)
    }
}
