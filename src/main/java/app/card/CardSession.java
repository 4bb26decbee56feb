/*
 * Keeps one process-wide HCE session that APDU handlers write and read between commands. Its
 * fields are plain, unsynchronized values that persist until overwritten, so a value from an
 * earlier exchange stays visible until a later command replaces it.
 */
package app.card;

import app.reader.Group2;

/**
 * State of the HCE session, set and read by the APDU commands: the name SELECT chose (one of
 * VERSIONS), the AID and data SELECT and PUT DATA gave, the values of that data's TLV, and the
 * group LOAD GROUP loaded.
 */
public class CardSession {

    /** The names SELECT by name accepts. */
    public static final String[] VERSIONS = { "TLV-1.0" };

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final CardSession instance = new CardSession();

    private byte shortFileId;
    private String name;
    private byte[] tlvData;
    private byte[] selectedAid;
    private byte[] challenge;
    private byte[] token;
    private Group2 group;

    public static CardSession getInstance() {
        return instance;
    }

    /** The short file identifier of the last READ BINARY that named one. */
    public void setShortFileId(byte shortFileId) {
        this.shortFileId = shortFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The data of the last PUT DATA. */
    public byte[] getTlvData() {
        return tlvData;
    }

    public void setTlvData(byte[] tlvData) {
        this.tlvData = tlvData;
    }

    /** The data of the last SELECT by AID. */
    public void setSelectedAid(byte[] selectedAid) {
        this.selectedAid = selectedAid;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public byte[] getToken() {
        return token;
    }

    /**
     * A null token is allowed; FrameCodec writes a missing token as a zero-length field.
     */
    public void setToken(byte[] token) {
        this.token = token;
    }

    /** The group the last LOAD GROUP loaded (null when it failed). */
    public Group2 getGroup() {
        return group;
    }

    public void setGroup(Group2 group) {
        this.group = group;
    }
}
