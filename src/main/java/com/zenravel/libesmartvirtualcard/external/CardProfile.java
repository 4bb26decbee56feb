/*
 * Holds one card profile (id, name, key bytes, data bytes and block number) that can travel in a
 * Parcel and be mapped to and from database rows through CardProfileMapper. writeToParcel and the
 * Parcel constructor must keep the same field order. doDestroy wipes the byte arrays once the
 * profile is no longer needed.
 */
package com.zenravel.libesmartvirtualcard.external;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.card.CardProfileMapper;
import app.card.CardProfileSource;

import org.spongycastle.util.Arrays;

public class CardProfile implements CardProfileSource,
        Parcelable {

    public static final Parcelable.Creator<CardProfile> CREATOR =
            new Parcelable.Creator<CardProfile>() {
                public CardProfile createFromParcel(Parcel parcel) {
                    return new CardProfile(parcel);
                }

                public CardProfile[] newArray(int size) {
                    return new CardProfile[size];
                }
            };

    private Integer _id;

    private String name;

    private byte[] key;

    private byte[] data;

    private byte blockNumber;


    /**
     * A new profile gets id 0, an empty name, no key or data, and block number 1.
     */
    public CardProfile() {
        this(0);
    }

    public CardProfile(int id) {
        _id = id;
        name = "";
        key = null;
        data = null;
        blockNumber = 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. createByteArray gives back null
     * wherever a null array was written.
     */
    public CardProfile(Parcel parcel) {
        _id = parcel.readInt();
        name = parcel.readString();
        key = parcel.createByteArray();
        data = parcel.createByteArray();
        blockNumber = parcel.readByte();
    }

    public static CardProfile buildInstanceFromCursor(Cursor cursor) {
        return CardProfileMapper.fromCursor(cursor);
    }

    public static void fillInstanceFromCursor(Cursor cursor, CardProfile cardProfile) {
        CardProfileMapper.fillFromCursor(cursor, cardProfile);
    }

    public static int getId(Cursor cursor) {
        // Reads the column named _id from the cursor's current row.
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("Name"));
    }

    public static ContentValues instanceToValues(CardProfile cardProfile) {
        return CardProfileMapper.toContentValues(cardProfile);
    }

    /**
     * Zero-fills the stored arrays in place. The setters and getters keep and hand out these same
     * array objects, so callers holding them also see zeros. The block number drops to 0, not the
     * default of 1.
     */
    public void doDestroy() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
            key = null;
        }
        if (data != null) {
            Arrays.fill(data, (byte) 0);
            data = null;
        }
        blockNumber = 0;
    }

    public byte getBlockNumber() {
        return blockNumber;
    }

    public byte[] getData() {
        return data;
    }

    public Integer getId() {
        return _id;
    }

    public byte[] getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setBlockNumber(byte blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setId(Integer id) {
        this._id = id;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeInt unboxes _id, so the id must be non-null before parcelling.
        parcel.writeInt(_id);
        parcel.writeString(name);
        parcel.writeByteArray(key);
        parcel.writeByteArray(data);
        parcel.writeByte(blockNumber);
    }
}
