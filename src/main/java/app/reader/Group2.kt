/*
 * Holds one stored group row as mutable Kotlin properties with defaults, so a row can be built
 * empty and filled in field by field. toGroup copies a subset of these fields into the library's
 * Group object, narrowing the table id to Int. It passes only a set or unset flag for userId, not
 * the bytes. The key material fields (keyData, keyVersion and the three AES keys) and
 * isUpdatedByLastImport are never copied out. The two nested objects expose a hex conversion of
 * raw bytes as static methods for Java callers.
 */
package app.reader

import app.card.Trackable
import app.card2.HexUtils
import com.zenravel.libesmartvirtualcard.external.CardMode
import com.zenravel.libesmartvirtualcard.external.Group

/**
 * One row of the Groups table. The constructor parameters follow the DAO's column order
 * (`_id` .. CARD_MODES_ENABLED); the properties in the body are not stored.
 */
class Group2(var tableId: Long? = null,
             var identifier: String? = null,
             var isEnabled: Boolean = false,
             var creationTimeStamp: Long = 0L,
             var groupName: String? = null,
             var keyId: Int = 0,
             var userId: ByteArray? = null,
             var defTapArea: Int = 0,
             var defNotificationArea: Int = 0,
             var adminEmail: String? = null,
             var adminPhone: String? = null,
             var helpText: String? = null,
             var helpTextInt: String? = null,
             var isUpdatedByLastImport: Boolean = false,
             var importTimeStamp: Long = 0L,
             var keyData: ByteArray? = null,
             var keyVersion: ByteArray? = null,
             var aesKey: ByteArray? = null,
             var aesBleKey: ByteArray? = null,
             var aesNfcKey: ByteArray? = null,
             var exchangeVersion: String? = null,
             var keyDataGenerateDateTime: Long = 0L,
             var verifyDoneTimeStamp: Long = 0L,
             var expireCheckTimeStamp: Long = 0L,
             var expire: Int = 0,
             var expireTimeZoneId: String? = null,
             var isExpired: Boolean = false,
             var activationId: String? = null,
             var cardMode: CardMode? = null,
             var cardModesEnabled: Int = 0) : Trackable {

    // Written by the import update path only; no column holds them.
    var style: String? = null
    var logo: String? = null
    var image: ByteArray? = null
    var flags: Int = 0
    var startTime: Long = 0L
    var endTime: Long = 0L
    var title: String? = null
    var subtitle: String? = null
    var details: String? = null
    var terms: String? = null
    var locale: String? = null
    var isReactivated: Boolean = false
    var priority: Int = 0

    /**
     * The Parcelable view of this row, as the content provider's cursor would give it.
     */
    fun toGroup(): Group {
        // tableId?.toInt() passes null when the row has no id yet; otherwise it keeps the low 32
        // bits of the Long.
        val g = Group(tableId?.toInt())
        g.name = groupName
        g.groupId = identifier
        g.isEnabled = isEnabled
        g.creationTimeStamp = creationTimeStamp
        g.verifyDoneTimeStamp = verifyDoneTimeStamp
        g.keyDataGenerateDateTime = keyDataGenerateDateTime
        g.importTimeStamp = importTimeStamp
        g.email = adminEmail
        g.phone = adminPhone
        g.exchangeVersion = exchangeVersion
        g.expire = expire
        g.activationId = activationId
        g.setExpireTimeZoneId(expireTimeZoneId)
        g.cardMode = cardMode
        g.cardModesEnabled = cardModesEnabled
        g.isExpired = isExpired
        g.tapArea = defTapArea
        g.notificationArea = defNotificationArea
        // Only whether a user id exists crosses over; the bytes stay in this row.
        g.isUserIdSet = userId != null
        return g
    }

    /** Card ids arrive as raw bytes; they are kept as upper-case hex. */
    object CARD_ID_CODEC {
        @JvmStatic
        fun decode(bytes: ByteArray?): String = HexUtils.toHex(bytes)
    }

    /** Group names in a LOAD GROUP command are raw bytes, kept as upper-case hex. */
    object PARSER {
        /**
         * The same conversion as CARD_ID_CODEC, exposed under a separate name for group names from
         * the command data.
         */
        @JvmStatic
        fun parseGroupName(bytes: ByteArray?): String = HexUtils.toHex(bytes)
    }
}
