/*
 * Maps a Groups row to the Group model and back, converting the card mode through ReaderCodec's
 * ordinal helpers. fillFromCursor reads the cursor's current row into an existing Group, and
 * fromCursor wraps it for a new one. toContentValues writes the carried fields back, and USER_ID
 * is read only as a flag saying whether it is set.
 */
package app.card;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.external.Group;

import app.converter.ReaderCodec;

/**
 * Moves groups between Group and the Groups table's columns.
 */
public abstract class GroupMapper {

    /**
     * ReaderCodec keeps no state, so one shared instance serves every call.
     */
    private static final ReaderCodec CODEC = new ReaderCodec();

    public static Group fromCursor(Cursor cursor) {
        Group group = new Group();
        fillFromCursor(cursor, group);
        return group;
    }

    /**
     * Each column lookup throws IllegalArgumentException if the cursor lacks that column, so
     * callers must select the whole row.
     */
    public static void fillFromCursor(Cursor cursor, Group group) {
        group.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        group.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID")));
        group.setName(cursor.getString(cursor.getColumnIndexOrThrow("GROUP_NAME")));
        // SQLite has no boolean type; any non-zero integer reads as true.
        group.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("ENABLED")) != 0);
        group.setCreationTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow("CREATION_TIME_STAMP")));
        group.setVerifyDoneTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow("VERIFY_DONE_TIME_STAMP")));
        group.setKeyDataGenerateDateTime(cursor.getLong(cursor.getColumnIndexOrThrow("KEY_DATA_GENERATE_DATE_TIME")));
        group.setImportTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow("IMPORT_TIME_STAMP")));
        group.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("ADMIN_EMAIL")));
        group.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("ADMIN_PHONE")));
        group.setExchangeVersion(cursor.getString(cursor.getColumnIndexOrThrow("EXCHANGE_VERSION")));
        group.setExpire(cursor.getInt(cursor.getColumnIndexOrThrow("EXPIRE")));
        group.setActivationId(cursor.getString(cursor.getColumnIndexOrThrow("ACTIVATION_ID")));
        group.setExpireTimeZoneId(cursor.getString(cursor.getColumnIndexOrThrow("EXPIRE_TIME_ZONE_ID")));
        int cardMode = cursor.getColumnIndexOrThrow("CARD_MODE");
        // Testing isNull first keeps an unset mode null instead of passing getInt's value for a
        // NULL column to toCardMode.
        group.setCardMode(CODEC.toCardMode(cursor.isNull(cardMode) ? null : cursor.getInt(cardMode)));
        group.setCardModesEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("CARD_MODES_ENABLED")));
        group.setExpired(cursor.getInt(cursor.getColumnIndexOrThrow("EXPIRED")) != 0);
        group.setTapArea(cursor.getInt(cursor.getColumnIndexOrThrow("DEF_TAP_AREA")));
        group.setNotificationArea(cursor.getInt(cursor.getColumnIndexOrThrow("DEF_NOTIFICATION_AREA")));
        // Only presence is kept: any non-NULL USER_ID sets the flag, and its value is never read.
        group.setUserIdSet(!cursor.isNull(cursor.getColumnIndexOrThrow("USER_ID")));
    }

    /**
     * The Groups columns Group carries (not USER_ID, not EXPIRE_TIME_ZONE_ID), for an update by _id.
     */
    public static ContentValues toContentValues(Group group) {
        ContentValues values = new ContentValues();
        // _id is included, so the values also set the row's own key, which an update by that _id
        // leaves unchanged.
        values.put("_id", group.getId());
        values.put("GROUP_ID", group.getGroupId());
        values.put("GROUP_NAME", group.getName());
        // The Boolean is stored as 1 or 0, which matches the != 0 test used on read.
        values.put("ENABLED", group.isEnabled());
        values.put("CREATION_TIME_STAMP", group.getCreationTimeStamp());
        values.put("VERIFY_DONE_TIME_STAMP", group.getVerifyDoneTimeStamp());
        values.put("KEY_DATA_GENERATE_DATE_TIME", group.getKeyDataGenerateDateTime());
        values.put("IMPORT_TIME_STAMP", group.getImportTimeStamp());
        values.put("ADMIN_EMAIL", group.getEmail());
        values.put("ADMIN_PHONE", group.getPhone());
        values.put("EXCHANGE_VERSION", group.getExchangeVersion());
        values.put("EXPIRE", group.getExpire());
        values.put("ACTIVATION_ID", group.getActivationId());
        // A null card mode becomes a NULL column, which fillFromCursor reads back as null.
        values.put("CARD_MODE", CODEC.fromCardMode(group.getCardMode()));
        values.put("CARD_MODES_ENABLED", group.getCardModesEnabled());
        values.put("EXPIRED", group.isExpired());
        values.put("DEF_TAP_AREA", group.getTapArea());
        values.put("DEF_NOTIFICATION_AREA", group.getNotificationArea());
        return values;
    }
}
