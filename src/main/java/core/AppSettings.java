/*
 * Reads most settings straight from shared preferences through small helpers that fall back to the
 * default when no runtime context exists, so no flag is cached. Card mode is the exception: it is
 * read once into memory and changed in memory by setCardMode. It is persisted only by save(),
 * which also writes the user id sending flag and the collision delay; this class never reads those
 * two back. The NFC enabled state and the init state live in memory only. The availability checks
 * query the system Bluetooth service and the engines' permission checks.
 */
package core;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.controller.service.NfcEngine;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.LibraryInitState;

import app.device.BleEngine;

/**
 * The library settings. Stored values live in the "Settings" preferences, the same keys the engine
 * and the plugin write directly (BLE, Debug, Enabled, Notifications), and are read from there on
 * every call. Without a runtime context every stored value reads as its default.
 */
public class AppSettings {

    private static final String PREFS = "Settings";
    private static AppSettings instance;

    /** In memory only: DOWN until InitTask runs. */
    public LibraryInitState initState = LibraryInitState.DOWN;

    /**
     * Null until first read; getCardMode fills it.
     */
    private CardMode cardMode;
    private boolean nfcEnabled = false;
    /**
     * userIdSendEnabled and collisionDelay start at false and 0 in each process and reach the
     * preferences only through save(), so saving before they are set overwrites the stored values
     * with these defaults.
     */
    private boolean userIdSendEnabled = false;
    private int collisionDelay = 0;

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        // The context is looked up on every call, so one that appears later is picked up;
        // MODE_PRIVATE limits the file to this app.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean flag(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    private static void putFlag(String key, boolean value) {
        SharedPreferences prefs = prefs();
        // apply() writes asynchronously and returns at once; with no context nothing is written.
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public void setInitState(LibraryInitState state) { initState = state; }

    public boolean getIsLogEnabled() { return flag("Debug", false); }

    public boolean getIsForceLogWithoutDelegate() { return flag("ForceLog", false); }

    /**
     * The mode saved by save() is read once, on first use with a context; UNDETERMINED otherwise.
     */
    public synchronized CardMode getCardMode() {
        // Null means not yet loaded; once loaded, the mode changes only through setCardMode, and
        // preference edits made elsewhere are not seen.
        if (cardMode == null) {
            SharedPreferences prefs = prefs();
            // The default is returned but not cached, so a later call that has a context still
            // loads the stored value.
            if (prefs == null) return CardMode.UNDETERMINED;
            // valueOf throws IllegalArgumentException when the stored name matches no constant,
            // for example after a constant is renamed.
            cardMode = CardMode.valueOf(prefs.getString("CardMode", CardMode.UNDETERMINED.name()));
        }
        return cardMode;
    }

    /**
     * Memory only: the preferences keep the old mode until save() runs.
     */
    public synchronized void setCardMode(CardMode mode) { cardMode = mode; }

    public boolean isBluetoothEnabled() { return flag("BLE", false); }

    public void setBluetoothEnabled(boolean enabled) { putFlag("BLE", enabled); }

    /** Mirrors InitTask: an adapter and the Bluetooth permissions. */
    public boolean isBleAvailable() {
        Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // All three must hold: a context, a Bluetooth adapter, and the permissions; getAdapter
        // returns null on a device without Bluetooth.
        return manager != null && manager.getAdapter() != null && BleEngine.hasBluetoothPermissions();
    }

    /** Mirrors InitTask: the NFC permission. */
    public boolean isNfcAvailable() {
        // Unlike isBleAvailable, this does not look for an adapter; only the context and the
        // permission count.
        return LibLorbevikVirtualCard.getCurrentRuntimeContext() != null && NfcEngine.hasNfcPermission();
    }

    /** In memory: the NFC adapter state NfcEngine reports. */
    public boolean isNfcEnabled() { return nfcEnabled; }

    public void setNfcEnabled(boolean enabled) { nfcEnabled = enabled; }

    /** Background operation is what the plugin switches on and off with "Enabled". */
    public boolean isBackgroundEnabled() { return flag("Enabled", false); }

    public boolean isForegroundServiceEnabled() { return flag("ForegroundService", false); }

    /**
     * Defaults to true, unlike most flags, so with no context or no stored value it reads as
     * enabled.
     */
    public boolean isAutoOpenEnabled() { return flag("AutoOpen", true); }

    public void setUserIdSendEnabled(boolean enabled) { userIdSendEnabled = enabled; }

    public void setCollisionDelay(int delay) { collisionDelay = delay; }

    /**
     * Also defaults to true when nothing is stored.
     */
    public boolean isNotificationEnabled() { return flag("Notifications", true); }

    public boolean isVibrationEnabled() { return flag("Vibration", false); }

    public boolean isNearestReadersShown() { return flag("NearestReaders", false); }

    public boolean isReadersListShown() { return flag("ReadersList", false); }

    public int getLockSeconds() {
        SharedPreferences prefs = prefs();
        // 0 when there is no context or no stored value.
        return prefs == null ? 0 : prefs.getInt("LockSeconds", 0);
    }

    /**
     * Writes the values kept in memory (card mode, user id sending, collision delay) to the
     * preferences.
     */
    public synchronized void save() {
        SharedPreferences prefs = prefs();
        // With no context nothing is saved, and the in-memory values stay as they are.
        if (prefs == null) return;
        // Goes through getCardMode() rather than the field, so a mode not yet loaded is read from
        // the preferences first and written back unchanged instead of as null.
        prefs.edit().putString("CardMode", getCardMode().name())
                .putBoolean("UserIdSend", userIdSendEnabled)
                .putInt("CollisionDelay", collisionDelay)
                .apply();
    }
}
