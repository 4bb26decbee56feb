/*
 * Holds one group's settings, contact fields and timestamps, which can travel in a Parcel and be
 * mapped to and from database rows through GroupMapper. The Parcel constructor and writeToParcel
 * carry sixteen fields in the same order. activationId, expireTimeZoneId, notificationArea,
 * tapArea and userIdSet are not in the parcel, so after a round trip they come back as null, 0 or
 * false.
 */
package com.zenravel.libesmartvirtualcard.external;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.card.CardProfileSource;
import app.card.GroupMapper;

public class Group implements CardProfileSource, Parcelable {
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        public Group createFromParcel(Parcel parcel) {
            return new Group(parcel);
        }

        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    private String name;
    private String groupId;
    /**
     * Has no accessor in this class; it is only read from a parcel and written back to one.
     */
    private int state;
    private boolean enabled;
    private long creationTimeStamp;
    private long verifyDoneTimeStamp;
    private long keyDataGenerateDateTime;
    private long importTimeStamp;
    private String email;
    private String phone;
    private String exchangeVersion;
    /**
     * An int kept apart from the expired flag; nothing here derives one from the other.
     */
    private int expire;
    private String activationId;
    /**
     * Set only through its setter; no getter reads it back and the parcel does not carry it.
     */
    private String expireTimeZoneId;
    /**
     * Boxed, so a row can have no id. writeToParcel unboxes it, though, so it must be non-null
     * before parcelling.
     */
    private Integer _id;
    /**
     * May be null; writeSerializable and readSerializable carry null and enum values alike.
     */
    private CardMode cardMode;
    /**
     * Kept as a plain int whose meaning this class leaves to its callers.
     */
    private int cardModesEnabled;
    private boolean expired;
    private int notificationArea;
    private int tapArea;
    private boolean userIdSet;

    public Group() {
        this(0);
    }

    /**
     * Sets only the id; strings and cardMode stay null, numbers 0 and flags false.
     */
    public Group(Integer id) {
        this._id = id;
    }

    public Group(Parcel parcel) {
        this._id = parcel.readInt();
        // Only 1 reads as true, matching the 1 or 0 that writeToParcel writes for the flag.
        this.enabled = (parcel.readInt() == 1 ? true : false);
        this.name = parcel.readString();
        this.groupId = parcel.readString();
        this.state = parcel.readInt();
        this.creationTimeStamp = parcel.readLong();
        this.keyDataGenerateDateTime = parcel.readLong();
        this.importTimeStamp = parcel.readLong();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.exchangeVersion = parcel.readString();
        // The cast assumes the serialized value is a CardMode or null, which holds for anything
        // writeToParcel produced.
        this.cardMode = (CardMode) parcel.readSerializable();
        this.cardModesEnabled = parcel.readInt();
        this.verifyDoneTimeStamp = parcel.readLong();
        this.expire = parcel.readInt();
        this.expired = (parcel.readInt() == 1 ? true : false);
    }

    /**
     * Mapping between cursor rows and fields lives in GroupMapper; these static helpers only
     * forward to it.
     */
    public static Group buildInstanceFromCursor(Cursor cursor) {
        return GroupMapper.fromCursor(cursor);
    }

    public static void fillInstanceFromCursor(Cursor cursor, Group group) {
        GroupMapper.fillFromCursor(cursor, group);
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    /**
     * Reads the GROUP_NAME column, whereas CardProfile's counterpart reads Name.
     */
    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
    }

    public static ContentValues instanceToValues(Group group) {
        return GroupMapper.toContentValues(group);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public String getActivationId() {
        return activationId;
    }

    public CardMode getCardMode() {
        return cardMode;
    }

    public int getCardModesEnabled() {
        return cardModesEnabled;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public String getEmail() {
        return email;
    }

    public String getExchangeVersion() {
        return exchangeVersion;
    }

    public int getExpire() {
        return expire;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return _id;
    }

    public long getImportTimeStamp() {
        return importTimeStamp;
    }

    public long getKeyDataGenerateDateTime() {
        return keyDataGenerateDateTime;
    }

    public String getName() {
        return name;
    }

    public int getNotificationArea() {
        return notificationArea;
    }

    public String getPhone() {
        return phone;
    }

    public int getTapArea() {
        return tapArea;
    }

    public long getVerifyDoneTimeStamp() {
        return verifyDoneTimeStamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isUserIdSet() {
        return userIdSet;
    }

    public void setActivationId(String str) {
        activationId = str;
    }

    public void setCardMode(CardMode cardMode) {
        this.cardMode = cardMode;
    }

    public void setCardModesEnabled(int i) {
        this.cardModesEnabled = i;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExchangeVersion(String exchangeVersion) {
        this.exchangeVersion = exchangeVersion;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setExpireTimeZoneId(String expireTimeZoneId) {
        this.expireTimeZoneId = expireTimeZoneId;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this._id = id;
    }

    public void setImportTimeStamp(long importTimeStamp) {
        this.importTimeStamp = importTimeStamp;
    }

    public void setKeyDataGenerateDateTime(long keyDataGenerateDateTime) {
        this.keyDataGenerateDateTime = keyDataGenerateDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationArea(int notificationArea) {
        this.notificationArea = notificationArea;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTapArea(int tapArea) {
        this.tapArea = tapArea;
    }

    public void setUserIdSet(boolean userIdSet) {
        this.userIdSet = userIdSet;
    }

    public void setVerifyDoneTimeStamp(long verifyDoneTimeStamp) {
        this.verifyDoneTimeStamp = verifyDoneTimeStamp;
    }

    /**
     * A null name or groupId shows as "null". The trailing part is Object.toString, meaning the
     * class name and the hash.
     */
    public String toString() {
        return "Group\n"
                .concat("Enabled=")
                .concat(Boolean.toString(enabled))
                .concat("\n")
                .concat("Name=")
                .concat(String.valueOf(name))
                .concat("\n")
                .concat("GroupId=")
                .concat(String.valueOf(groupId))
                .concat("\n")
                .concat(super.toString());
    }

    /**
     * Field order here must match the Parcel constructor exactly, since a Parcel stores values
     * without names. Adding a field on one side only would shift every later read, for example
     * reading email into name.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this._id);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.name);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.state);
        parcel.writeLong(this.creationTimeStamp);
        parcel.writeLong(this.keyDataGenerateDateTime);
        parcel.writeLong(this.importTimeStamp);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        parcel.writeString(this.exchangeVersion);
        // Serializable encoding keeps a null cardMode distinct from any enum value.
        parcel.writeSerializable(this.cardMode);
        parcel.writeInt(this.cardModesEnabled);
        parcel.writeLong(this.verifyDoneTimeStamp);
        parcel.writeInt(this.expire);
        parcel.writeInt(this.expired ? 1 : 0);
    }
}
