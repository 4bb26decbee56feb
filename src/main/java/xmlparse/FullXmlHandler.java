/*
 * SAX handler that turns each Group start tag into a Group2 and each Reader start tag into a
 * ReaderDevice, appending them to lists the caller reads after parsing. Only attributes are read;
 * element text and end tags are ignored. Absent numbers become 0, absent hex values null and
 * absent flags keep a default, so a sparse element still yields a full object.
 */
package xmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import app.card2.HexUtils;
import app.card2.NumberParser;
import app.converter.ReaderCodec;
import app.reader.Group2;
import app.reader.ReaderDevice;

/**
 * Reads the settings XML: one {@code <Group>} per group and one {@code <Reader>} per reader, each
 * value in the attribute named as its Groups or Readers column; binary values are hex, flags 1/0.
 * The root's {@code mode="insert"} allows new groups; without it only existing ones are updated.
 */
public class FullXmlHandler extends DefaultHandler {

    private static final String GROUP = "Group";
    private static final String READER = "Reader";
    private static final String MODE = "mode";
    private static final String MODE_INSERT = "insert";

    private static final String GROUP_ID = "GROUP_ID";
    private static final String GROUP_NAME = "GROUP_NAME";
    private static final String ENABLED = "ENABLED";
    private static final String KEY_ID = "KEY_ID";
    private static final String USER_ID = "USER_ID";
    private static final String DEF_TAP_AREA = "DEF_TAP_AREA";
    private static final String DEF_NOTIFICATION_AREA = "DEF_NOTIFICATION_AREA";
    private static final String ADMIN_EMAIL = "ADMIN_EMAIL";
    private static final String ADMIN_PHONE = "ADMIN_PHONE";
    private static final String HELP_TEXT = "HELP_TEXT";
    private static final String HELP_TEXT_INT = "HELP_TEXT_INT";
    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_VERSION = "KEY_VERSION";
    private static final String AES_KEY_DATA = "AES_KEY_DATA";
    private static final String AES_BLE_KEY_DATA = "AES_BLE_KEY_DATA";
    private static final String AES_NFC_KEY_DATA = "AES_NFC_KEY_DATA";
    private static final String EXCHANGE_VERSION = "EXCHANGE_VERSION";
    private static final String EXPIRE = "EXPIRE";
    private static final String EXPIRE_TIME_ZONE_ID = "EXPIRE_TIME_ZONE_ID";
    private static final String ACTIVATION_ID = "ACTIVATION_ID";
    private static final String CARD_MODE = "CARD_MODE";
    private static final String CARD_MODES_ENABLED = "CARD_MODES_ENABLED";

    /**
     * Reader column names; GROUP_ID is shared with groups, and several fill differently named
     * ReaderDevice properties, as readReader shows.
     */
    private static final String IDENTIFIER = "IDENTIFIER";
    private static final String TAP_AREA = "TAP_AREA";
    private static final String NOTIFICATION_AREA = "NOTIFICATION_AREA";
    private static final String VIBRATION = "VIBRATION";
    private static final String AUTO_TALK = "AUTO_TALK";
    private static final String MANUAL_TALK = "MANUAL_TALK";
    private static final String FORCE_CONTINUOUS_RSSI = "FORCE_CONTINUOUS_RSSI";
    private static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";

    /**
     * Shared by all handlers and used only to map the CARD_MODE number.
     */
    private static final ReaderCodec CODEC = new ReaderCodec();

    /**
     * Filled in document order and never cleared, so a second parse with the same handler appends
     * to the first file's results.
     */
    private final List<Group2> groups = new ArrayList<>();
    private final List<ReaderDevice> readers = new ArrayList<>();
    private boolean insertMode;

    /**
     * Returns the live list, not a copy.
     */
    public List<Group2> getGroups() {
        return groups;
    }

    public List<ReaderDevice> getReaders() {
        return readers;
    }

    public boolean isInsertMode() {
        return insertMode;
    }

    // The JDK parser is not namespace aware: names arrive in qName only.
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Names match exactly and case-sensitively; a mode attribute on a Group or Reader element
        // is never read as the insert mode.
        if (GROUP.equals(qName)) {
            groups.add(readGroup(attributes));
        } else if (READER.equals(qName)) {
            readers.add(readReader(attributes));
        } else if (attributes.getValue(MODE) != null) {
            // Every other element with mode sets the flag, and the last one read wins; any value
            // but the exact string insert sets false, so mode="Insert" turns insert mode off.
            insertMode = MODE_INSERT.equals(attributes.getValue(MODE));
        }
    }

    private static Group2 readGroup(Attributes a) {
        Group2 group = new Group2();
        group.setIdentifier(a.getValue(GROUP_ID));
        group.setGroupName(a.getValue(GROUP_NAME));
        // ENABLED is false when absent, whereas the reader flags keep ReaderDevice's own defaults.
        group.setEnabled(flag(a, ENABLED, false));
        group.setKeyId(number(a, KEY_ID));
        group.setUserId(bytes(a, USER_ID));
        group.setDefTapArea(number(a, DEF_TAP_AREA));
        group.setDefNotificationArea(number(a, DEF_NOTIFICATION_AREA));
        group.setAdminEmail(a.getValue(ADMIN_EMAIL));
        group.setAdminPhone(a.getValue(ADMIN_PHONE));
        group.setHelpText(a.getValue(HELP_TEXT));
        group.setHelpTextInt(a.getValue(HELP_TEXT_INT));
        group.setKeyData(bytes(a, KEY_DATA));
        group.setKeyVersion(bytes(a, KEY_VERSION));
        group.setAesKey(bytes(a, AES_KEY_DATA));
        group.setAesBleKey(bytes(a, AES_BLE_KEY_DATA));
        group.setAesNfcKey(bytes(a, AES_NFC_KEY_DATA));
        group.setExchangeVersion(a.getValue(EXCHANGE_VERSION));
        group.setExpire(number(a, EXPIRE));
        group.setExpireTimeZoneId(a.getValue(EXPIRE_TIME_ZONE_ID));
        group.setActivationId(a.getValue(ACTIVATION_ID));
        // CARD_MODE passes null as the default rather than 0, so toCardMode can tell an absent
        // mode from mode 0.
        group.setCardMode(CODEC.toCardMode(NumberParser.parseIntOrDefault(a.getValue(CARD_MODE), null)));
        group.setCardModesEnabled(number(a, CARD_MODES_ENABLED));
        return group;
    }

    private static ReaderDevice readReader(Attributes a) {
        ReaderDevice reader = new ReaderDevice();
        reader.setName(a.getValue(IDENTIFIER));
        // The reader's address comes from GROUP_ID, tying it to a group; TAP_AREA fills txPower
        // and NOTIFICATION_AREA fills hopCount.
        reader.setAddress(a.getValue(GROUP_ID));
        reader.setTxPower(number(a, TAP_AREA));
        reader.setHopCount(number(a, NOTIFICATION_AREA));
        // VIBRATION sets the paired flag, AUTO_TALK sets autoOpen and MANUAL_TALK sets manualOpen;
        // an absent flag passes the object's current value through unchanged.
        reader.setPaired(flag(a, VIBRATION, reader.isPaired()));
        reader.setAutoOpen(flag(a, AUTO_TALK, reader.isAutoOpen()));
        reader.setManualOpen(flag(a, MANUAL_TALK, reader.isManualOpen()));
        reader.setContinuousRssi(flag(a, FORCE_CONTINUOUS_RSSI, reader.isContinuousRssi()));
        // DEVICE_ADDRESS becomes the alias, which is what ReaderRegistry.findReader matches a BLE
        // address against.
        reader.setAlias(a.getValue(DEVICE_ADDRESS));
        reader.setToken(a.getValue(DISPLAY_NAME));
        return reader;
    }

    private static int number(Attributes a, String name) {
        // 0 is the default handed to NumberParser, so an absent attribute cannot be told apart
        // from an explicit 0.
        return NumberParser.parseIntOrDefault(a.getValue(name), 0);
    }

    private static boolean flag(Attributes a, String name, boolean absent) {
        String value = a.getValue(name);
        // Only the exact string "1" is true, so "true" or "01" read as false; the default applies
        // only when the attribute is absent.
        return value == null ? absent : "1".equals(value);
    }

    private static byte[] bytes(Attributes a, String name) {
        String value = a.getValue(name);
        // Absent gives null rather than an array, so a missing value stays distinct from any
        // parsed one.
        return value == null ? null : HexUtils.hexToBytes(value);
    }
}
