/*
 * Collects the action names, extra keys, request codes and event codes that the library's intents
 * and broadcasts share. Action names are built from this class's own name when the class is first
 * loaded, so renaming or moving IntentActions changes every derived value.
 */
package com.zenravel.libesmartvirtualcard.external;

public class IntentActions {
    /**
     * getSimpleName gives the short name, so the value is IntentActions.ACTION_NOTIFICATION_CLICK.
     */
    public static final String ACTION_NOTIFICATION_CLICK =
            IntentActions.class.getSimpleName().concat(".ACTION_NOTIFICATION_CLICK");
    public static final String ACTION_NOTIFICATION_SUSPEND_CLICK =
            IntentActions.class.getSimpleName().concat(".ACTION_NOTIFICATION_SUSPEND_CLICK");
    /**
     * String.hashCode is fixed by the Java specification, so these codes are the same on every
     * run. This one hashes the click action itself, while the next hashes its own suffixed name.
     */
    public static final int ACTION_NOTIFICATION_CODE = ACTION_NOTIFICATION_CLICK.hashCode();
    public static final int ACTION_NOTIFICATION_SUSPEND_CODE =
            IntentActions.class.getSimpleName().concat(".ACTION_NOTIFICATION_SUSPEND_CODE").hashCode();
    /**
     * Extra keys are plain literals without the class prefix.
     */
    public static final String EXTRA_GROUP = "EXTRA_GROUP";
    public static final String EXTRA_READER_ID = "EXTRA_READER_ID";
    public static final String RAW_EXPORT_DATA = "RAW_EXPORT_DATA";
    public static final String EXTRA_SEND_BINARY_TIMEOUT = "EXTRA_SEND_BINARY_TIMEOUT";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_USER_ID_SENT = "EXTRA_USER_ID_SENT";
    /**
     * getName gives the fully qualified name, so the value is
     * com.zenravel.libesmartvirtualcard.external.IntentActions.HCE_SERVICE_EVENT.
     */
    public static final String HCE_SERVICE_EVENT = IntentActions.class.getName().concat(".HCE_SERVICE_EVENT");
    public static final String BLE_SERVICE_EVENT = IntentActions.class.getName().concat(".BLE_SERVICE_EVENT");
    public static final String SERVICE_EVENT = IntentActions.class.getName().concat(".SERVICE_EVENT");
    public static final String EXTERNAL_STORAGE_READ_REQUIRED =
            IntentActions.class.getName().concat(".EXTERNAL_STORAGE_READ_REQUIRED");
    public static final String EXTERNAL_STORAGE_WRITE_REQUIRED =
            IntentActions.class.getName().concat(".EXTERNAL_STORAGE_WRITE_REQUIRED");
    public static final String EXTERNAL_STORAGE_ACCESS_RESPONSE =
            IntentActions.class.getName().concat(".EXTERNAL_STORAGE_ACCESS_RESPONSE");
    public static final String IMPORT_STATUS_UPDATE = IntentActions.class.getName().concat(".IMPORT_STATUS_UPDATE");
    public static final String IMPORT_ERROR_MESSAGE = IntentActions.class.getName().concat(".IMPORT_ERROR_MESSAGE");
    public static final String EXPORT_RESULT = IntentActions.class.getName().concat(".EXPORT_RESULT");
    public static final String GROUP_EXPIRED = IntentActions.class.getName().concat(".GROUP_EXPIRED");
    public static final String GROUP_DELETED = IntentActions.class.getName().concat(".GROUP_DELETED");
    /**
     * No dot is inserted here, so the value is the qualified class name followed directly by
     * NEAREST_READER_SELECTED; the next two are built the same way.
     */
    public static final String NEAREST_READER_SELECTED =
            IntentActions.class.getName().concat("NEAREST_READER_SELECTED");
    public static final String GROUP_CRUTCH_CLEARED =
            IntentActions.class.getName().concat("GROUP_CRUTCH_CLEARED");
    public static final String ACTIVE_GROUP_EXIST =
            IntentActions.class.getName().concat("ACTIVE_GROUP_EXIST");

    /**
     * Consecutive int codes from 1025 to 1028, kept separate from the string actions above.
     */
    public static final int BLE_ADVERTISEMENT_STARTED = 1025;

    public static final int BLE_ADVERTISEMENT_FAILED = 1026;

    public static final int BLE_ADVERTISEMENT_CAN_START = 1027;

    public static final int BLE_ADVERTISEMENT_STOPED = 1028;
}
