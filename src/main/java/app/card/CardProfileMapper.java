/*
 * Converts card profiles between the CardProfile model, a row of the CardProfile table and
 * CardProfileRel, using the columns _id, Name, Key, Data and BlockNumber. fromCursor reads the
 * cursor's current row into a new profile, and toContentValues writes the same five columns back.
 */
package app.card;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.external.CardProfile;

import app.reader.CardProfileRel;

/**
 * Moves card profiles between CardProfile, the CardProfile table's columns and CardProfileRel.
 */
public abstract class CardProfileMapper {

    public static CardProfile fromCursor(Cursor cursor) {
        CardProfile profile = new CardProfile();
        fillFromCursor(cursor, profile);
        return profile;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the cursor
     * must carry all five columns.
     */
    public static void fillFromCursor(Cursor cursor, CardProfile profile) {
        profile.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        profile.setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
        profile.setKey(cursor.getBlob(cursor.getColumnIndexOrThrow("Key")));
        profile.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("Data")));
        // Stored as an int but kept as a byte, so a stored value above 127 comes back negative.
        profile.setBlockNumber((byte) cursor.getInt(cursor.getColumnIndexOrThrow("BlockNumber")));
    }

    public static ContentValues toContentValues(CardProfile profile) {
        ContentValues values = new ContentValues();
        values.put("_id", profile.getId());
        values.put("Name", profile.getName());
        values.put("Key", profile.getKey());
        values.put("Data", profile.getData());
        values.put("BlockNumber", profile.getBlockNumber());
        return values;
    }

    public static void copyInto(CardProfileRel source, CardProfile profile) {
        // Unboxing the id means a CardProfileRel without an id throws NullPointerException.
        profile.setId(source.getId().intValue());
        profile.setName(source.getName());
        profile.setKey(source.getKey());
        profile.setData(source.getData());
        profile.setBlockNumber((byte) source.getBlockNumber());
    }
}
