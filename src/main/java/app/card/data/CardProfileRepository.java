/*
 * Stores card profiles in the Room database and loads the selected one into the shared card state
 * component, which every method here reads or resets. Writes go through saveCardProfile, which
 * resets the card state before inserting or updating, so a later loadCardProfile must fill it
 * again. persistCardProfile copies one stored profile into an encrypted SharedPreferences entry
 * keyed from the device's ANDROID_ID. loadCardProfile reads that entry back only when the database
 * is not open, and clearCardProfiles empties both stores.
 */
package app.card.data;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Base64;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.CardProfile;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.CardProfileMapper;
import app.card.CardProfileSource;
import app.card2.CryptoUtils;
import app.card2.HexUtils;
import app.reader.CardProfileRel;
import app.state.CardState;
import app.state.CardStateComponent;
import registry.ServiceLocator;

public class CardProfileRepository extends ServiceComponent {

    /**
     * Resets the shared card state first so no loaded profile survives a write. A null id means a
     * new row, and the generated row id is written back onto the object so a second save updates
     * instead of inserting again.
     */
    private void saveCardProfile(CardProfileRel cardProfileRel) {
        CardStateComponent cardState = ServiceLocator.get(CardStateComponent.class);
        cardState.reset();

        if ( cardProfileRel.getId() == null) {
            long id = RoomDB.Companion.getInstance().cardProfileDao().insert(cardProfileRel);
            cardProfileRel.setId(id);
        }
        else {
            RoomDB.Companion.getInstance().cardProfileDao().update(cardProfileRel);
        }
    }

    public int insertCardProfile(ContentValues values) {
        CardProfileRel cardProfileRel = new CardProfileRel(values);
        // Forcing the id to null makes saveCardProfile always insert, even when the values carry
        // an id; addCardProfile keeps the id and may update instead.
        cardProfileRel.setId(null);

        saveCardProfile(cardProfileRel);
        return 1;
    }

    /**
     * The first selection argument, when present, is parsed as an integer profile id, and a
     * non-numeric value throws NumberFormatException. An empty array returns every profile, and a
     * closed database returns null, which callers must check.
     */
    public Cursor queryCardProfiles(String[] selectionArgs) {
        if (RoomDB.Companion.isOpen()) {
            if (selectionArgs.length > 0) {
                return RoomDB.Companion.getInstance().cardProfileDao().queryById(Integer.parseInt(selectionArgs[0]));
            }
            else {
                return RoomDB.Companion.getInstance().cardProfileDao().queryAll();
            }
        }
        return null;
    }

    /**
     * Sets the state to DATA_ABSENT up front and raises it to DATA_PRESENT only when a row with
     * the profile's id exists; the row itself is not loaded. A null cursor from a closed database
     * throws inside the try and ends as false.
     */
    public boolean hasCardData(CardProfile cardProfile) {
        boolean result = false;

        final CardStateComponent cardState = ServiceLocator.get(CardStateComponent.class);
        cardState.setState(CardState.CardStateValue.DATA_ABSENT);
        Cursor cursor = queryCardProfiles(new String[] {Integer.toString(cardProfile.getId().intValue())});
        try {
            result = cursor.getCount() > 0;
            if (result) {
                cardState.setState(CardState.CardStateValue.DATA_PRESENT);
            }
        }
        catch (Exception e) {
            result = false;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns true at once when the state already holds this profile id. Otherwise it reads the
     * row from the database, or, when the database is closed, decrypts the copy persistCardProfile
     * left in SharedPreferences.
     */
    public boolean loadCardProfile(CardProfileSource cardProfileSource) {
        boolean result = false;
        final CardStateComponent cardState = ServiceLocator.get(CardStateComponent.class);
        if (cardState.getState().equals(CardState.CardStateValue.DATA_PRESENT)) {
            if (cardState.getProfile().getId() == ((CardProfile) cardProfileSource).getId().intValue()) {
                return true;
            }
            // A different profile is loaded, so the state drops to absent before the new one is
            // read.
            cardState.setState(CardState.CardStateValue.DATA_ABSENT);
        }

        if (RoomDB.Companion.isOpen()) {
            try {
                CardProfileRel cardProfileRel = RoomDB.Companion.getInstance().cardProfileDao().findById(((CardProfile) cardProfileSource).getId().longValue());
                if (cardProfileRel != null) {
                    // DATA_LOADING covers the copy, so the state never reads DATA_PRESENT while
                    // the profile is half filled.
                    cardState.setState(CardState.CardStateValue.DATA_LOADING);
                    CardProfileMapper.copyInto(cardProfileRel, cardState.getProfile());
                    cardState.setState(CardState.CardStateValue.DATA_PRESENT);
                    result = true;
                }
                else {
                    cardState.setState(CardState.CardStateValue.DATA_ABSENT);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                // A failure in lookup or copy leaves DATA_ERROR rather than absent, so a broken
                // read can be told apart from a missing row.
                cardState.setState(CardState.CardStateValue.DATA_ERROR);
            }
        }
        else {
            try {
                SharedPreferences prefs = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("CardProfileRel", 0);
                String strEncrypted = prefs.getString("Data", "noData");
                // The marker written by clearCardProfiles, or the default when nothing was
                // persisted, means there is no copy; the state is left unchanged.
                if (strEncrypted.equals("noData")) {
                    return false;
                }
                byte[] encrypted = Base64.decode(strEncrypted, Base64.NO_WRAP);

                // ANDROID_ID is left-padded with zeros to 16 hex characters, so hexToBytes yields
                // 8 bytes; a 15-character id gains one leading zero. This must match the
                // derivation in persistCardProfile exactly or the bytes read back will not match.
                String detected_android_id = Settings.Secure.getString(LibLorbevikVirtualCard.getCurrentRuntimeContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                while (detected_android_id.length() < 16) {
                    detected_android_id = "0" + detected_android_id;
                }
                byte[] detected_key = CryptoUtils.deriveKeyBlock(HexUtils.hexToBytes(detected_android_id));
                byte[] decrypted = CryptoUtils.aesCbcDecrypt(encrypted, detected_key, null);

                // Plaintext layout as built by persistCardProfile: byte 0 is the block number,
                // byte 1 the data length n, then n data bytes, a key length byte and the key, and
                // the zero padding after it is ignored. With n = 10 the key length sits at index
                // 12 and the key starts at index 13.
                cardState.getProfile().setBlockNumber(decrypted[0]);

                int dataSize = decrypted[1];
                int startOfKeySize = 1 + 1 + dataSize;

                int keySize = decrypted[startOfKeySize];
                byte[] data = new byte[dataSize];
                System.arraycopy(decrypted, 2, data, 0, dataSize);
                cardState.getProfile().setData(data);

                byte[] key = new byte[keySize];
                System.arraycopy(decrypted, startOfKeySize + 1, key, 0, keySize);
                cardState.getProfile().setKey(key);

                // This path fills only block number, data and key, and leaves the card state as it
                // was.
                result = true;
            }
            catch(Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    public int addCardProfile(ContentValues values) {
        CardProfileRel cardProfileRel = new CardProfileRel(values);
        saveCardProfile(cardProfileRel);
        return 1;
    }

    public int deleteCardProfile(String[] selectionArgs) {
        return RoomDB.Companion.getInstance().cardProfileDao().deleteById(Long.parseLong(selectionArgs[0]));
    }

    /**
     * Writing the no-data marker makes the fallback in loadCardProfile return false. The method
     * then resets the card state and returns the number of database rows deleted.
     */
    public int clearCardProfiles() {
        SharedPreferences prefs = LibLorbevikVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("CardProfileRel", 0);
        prefs.edit().putString("Data", "noData").apply();

        final CardStateComponent cardState = ServiceLocator.get(CardStateComponent.class);
        cardState.setState(CardState.CardStateValue.DATA_ABSENT);
        cardState.reset();

        return RoomDB.Companion.getInstance().cardProfileDao().deleteAll();
    }

    /**
     * Encrypts the profile whose id is stored under "Id" in SharedPreferences into the "Data"
     * entry. Returns 1 when it was written, and 0 when the id is missing or not positive or no
     * matching row exists.
     */
    public int persistCardProfile() {
        int result = 0;

        SharedPreferences prefs = LibLorbevikVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("CardProfileRel", 0);
        int id = prefs.getInt("Id", -1);
        if (id > 0) {
            Cursor cursor = queryCardProfiles(new String[]{Integer.toString(id)});
            try {
                if (cursor != null && 0 < cursor.getCount()) {
                    if (cursor.moveToFirst()) {
                        short blockNumber = cursor.getShort(cursor.getColumnIndex("BlockNumber"));
                        byte[] data = cursor.getBlob(cursor.getColumnIndex("Data"));
                        byte[] key = cursor.getBlob(cursor.getColumnIndex("Key"));

                        String detected_android_id = Settings.Secure.getString(LibLorbevikVirtualCard.getApplicationDelegate().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        while (detected_android_id.length() < 16) {
                            detected_android_id = "0" + detected_android_id;
                        }
                        byte[] detected_key = CryptoUtils.deriveKeyBlock(HexUtils.hexToBytes(detected_android_id));

                        // The plaintext is rounded up to whole 16-byte AES blocks and its unused
                        // tail stays zero. Data of 10 bytes and a 16-byte key give 1+1+10+1+16 =
                        // 29 bytes, which becomes 2 blocks, so 32 bytes.
                        int decryptedSize = 1 /*block number*/ + 1 /*data size*/ + data.length + 1 /*key size*/ + key.length /*key*/;
                        int decryptedBlocks = decryptedSize / 16;
                        if (decryptedSize % 16 != 0) {
                            decryptedBlocks += 1;
                        }
                        decryptedSize = decryptedBlocks * 16;
                        byte[] decryptedData = new byte[decryptedSize];
                        decryptedData[0] = (byte) blockNumber;
                        decryptedData[1] = (byte) data.length;
                        System.arraycopy(data, 0, decryptedData, 2, data.length);
                        decryptedData[2 + data.length] = (byte) key.length;
                        System.arraycopy(key, 0, decryptedData, 2 + data.length + 1, key.length);

                        byte[] encrypted = CryptoUtils.aesCbcEncrypt(decryptedData, detected_key, null);
                        // NO_WRAP keeps the Base64 on one line, matching the NO_WRAP decode in
                        // loadCardProfile.
                        prefs.edit().putString("Data", new String(Base64.encode(encrypted, Base64.NO_WRAP))).apply();
                        result = 1;
                    }
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }
}
