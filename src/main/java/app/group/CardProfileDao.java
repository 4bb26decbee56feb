/*
 * Declares the CardProfile operations; the two Cursor queries hand back open cursors for the
 * caller to close.
 */
package app.group;

import android.database.Cursor;

import app.reader.CardProfileRel;

/**
 * Data access for the `CardProfile` table.
 */
public interface CardProfileDao {
    long insert(CardProfileRel profile);

    int update(CardProfileRel profile);

    Cursor queryById(int id);

    Cursor queryAll();

    CardProfileRel findById(long id);

    int deleteById(long id);

    int deleteAll();
}
