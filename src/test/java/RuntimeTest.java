/*
 * Drives the library through LibraryHarness under Robolectric and checks each runtime job by its
 * visible results: the static library API, the broadcasts the harness records in lib.events, its
 * warnings and failures lists, and AppSettings state. Every test calls lib.init() before anything
 * else, because the engine service and its GATT server exist only after a successful init. Adapter
 * changes are simulated by sending the system broadcasts and then waiting for the library's own
 * rebroadcast, so each following assertion sees the finished effect. The harness is built fresh
 * for each test and closed after it.
 */
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LibraryHarness.await;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.controller.service.ServiceControlReceiver;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.AdvertisingState;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.LibraryInitState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card2.NotificationHelper;
import app.device.BleEngine;
import app.reader.Group2;
import app.reader.ReaderDevice;
import core.AppSettings;
import registry.ReaderRegistry;
import registry.ServiceLocator;
import testsupport.LibraryHarness;

/** Library runtime jobs: init, transport, card mode, advertising, notification, adapter events, shutdown. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    private LibraryHarness lib;

    @Before
    public void setUp() {
        lib = new LibraryHarness();
    }

    @After
    public void tearDown() {
        lib.close();
    }

    /**
     * Returns the engine of the running service; it throws a NullPointerException when no service
     * runs, as after shutdown or with BLE switched off in settings, so it is only called after a
     * successful init.
     */
    private BleEngine engine() {
        return EngineService.getInstance().getEngine();
    }

    /** Clears the events, runs the call and waits for BLE_State. */
    private void expectBleState(int state, Runnable call) {
        // Clearing first matters: a BLE_State event with the same value left from an earlier step
        // would satisfy waitFor before the call had any effect.
        lib.events.clear();
        call.run();
        lib.waitFor("BLE_State", state);
    }

    /**
     * Builds an enabled group with key data, which makes the active-group check find an active
     * group.
     */
    private void insertActiveGroup() throws Exception {
        Group2 group = new Group2();
        group.setIdentifier("0011223344556677");
        group.setEnabled(true);
        group.setKeyData(new byte[]{1, 2, 3});
        // worker hands back the lambda's result, so the insert has finished when this method
        // returns and a following check sees the group.
        LibraryHarness.worker(() -> {
            ComponentRegistry.getInstance(GroupRepository.class).insertGroup(group);
            return null;
        });
    }

    @Test
    public void initFinishesOnceAndTransportStarts() {
        // Before init the transport call reports false.
        assertFalse(LibLorbevikVirtualCard.initBluetoothTransportAfterPermissionsGrant());
        lib.init();
        assertEquals(1, lib.finished.get());
        assertTrue(lib.failures.isEmpty());
        // Robolectric: no HCE feature, POST_NOTIFICATIONS not granted
        assertEquals(Arrays.asList(2, 1004), lib.warnings);
        assertEquals(LibraryInitState.READY, AppSettings.getInstance().initState);
        // Init itself announces that advertising may start, before any transport call.
        assertNotNull(lib.find("BLE_State", IntentActions.BLE_ADVERTISEMENT_CAN_START));
        assertTrue(LibLorbevikVirtualCard.isBluetoothTransportReady());
        assertEquals(CardMode.TOUCH_AS_CARD, LibLorbevikVirtualCard.getCardMode());

        // the GATT server is open and advertising allowed: the transport starts advertising at once
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, () -> assertTrue(LibLorbevikVirtualCard.initBluetoothTransportAfterPermissionsGrant()));
        assertEquals(AdvertisingState.ADVERTISING_START, LibLorbevikVirtualCard.getAdvertisingState());
        assertTrue(lib.failures.isEmpty());
    }

    @Test
    public void bluetoothOffInSettingsWarnsAndFinishesWithoutService() {
        // With the HCE feature present and NFC and POST_NOTIFICATIONS granted, the warnings 2 and
        // 1004 seen in the first test do not appear, which leaves only warning 4 from the "BLE"
        // setting.
        shadowOf(lib.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(lib.app).grantPermissions(Manifest.permission.NFC, Manifest.permission.POST_NOTIFICATIONS);
        lib.prefs().putBoolean("BLE", false).commit();
        lib.init();
        assertEquals(Arrays.asList(4), lib.warnings);
        assertEquals(1, lib.finished.get());
        // With BLE off in settings, init reports READY but starts no engine service.
        assertNull(EngineService.getInstance());
        assertEquals(LibraryInitState.READY, AppSettings.getInstance().initState);

        assertTrue(LibLorbevikVirtualCard.initBluetoothTransportAfterPermissionsGrant());
        // The transport call returns true at once, and the failure arrives later, which is why the
        // test awaits it rather than checking straight away.
        await(() -> !lib.failures.isEmpty());
        assertEquals(Arrays.asList(LibLorbevikVirtualCard.FAILURE_SERVICE_NOT_STARTED), lib.failures);
    }

    @Test
    public void initFailsWhenTheServiceCannotBeBound() {
        // Every bindService call throws, so init records exactly one failure and initState becomes
        // ERROR instead of READY.
        shadowOf(lib.app).setThrowInBindService(new SecurityException("bind refused"));
        lib.init();
        assertEquals(Arrays.asList(LibLorbevikVirtualCard.FAILURE_UNABLE_TO_START_SERVICE), lib.failures);
        assertEquals(LibraryInitState.ERROR, AppSettings.getInstance().initState);
    }

    @Test
    public void cardModeSwitchesAdvertisingOrRollsBack() {
        // Hands-free mode is accepted only while the "Enabled" setting is true, so it is set
        // before init.
        lib.prefs().putBoolean("Enabled", true).commit();
        lib.init();
        BluetoothGattServer server = engine().getGattServer();
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, () -> LibLorbevikVirtualCard.setCardMode(CardMode.HANDS_FREE));
        // The boolean passed to waitFor is the value of the MODE_CHANGED extra: true for an
        // accepted switch; the rejection later in this test arrives with false.
        Intent mode = lib.waitFor("MODE_CHANGED", true);
        assertEquals(CardMode.HANDS_FREE, mode.getSerializableExtra("CARD_MODE"));
        assertEquals(AdvertisingState.ADVERTISING_START, LibLorbevikVirtualCard.getAdvertisingState());
        // Exactly one advertisement request reached the LE advertiser, so the mode switch started
        // advertising once.
        assertEquals(1, shadowOf(lib.app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        String uuid = lib.app.getString(com.zenravel.libesmartvirtualcard.R.string.bleServiceId);
        // The GATT server carries the service whose UUID comes from the bleServiceId string
        // resource.
        assertNotNull(server.getService(java.util.UUID.fromString(uuid)));

        expectBleState(IntentActions.BLE_ADVERTISEMENT_STOPED, () -> LibLorbevikVirtualCard.setCardMode(CardMode.TOUCH_AS_CARD));
        assertEquals(CardMode.TOUCH_AS_CARD, lib.waitFor("MODE_CHANGED", true).getSerializableExtra("CARD_MODE"));
        // The STOPED broadcast comes before the advertising state changes, so the state is awaited
        // instead of asserted.
        await(() -> LibLorbevikVirtualCard.getAdvertisingState() == AdvertisingState.ADVERTISING_STOP);

        // hands-free needs background operation ("Enabled"); without it the mode is rolled back
        lib.prefs().putBoolean("Enabled", false).commit();
        // Cleared so that waitFor finds the rejection and not the accepted MODE_CHANGED from the
        // step before.
        lib.events.clear();
        LibLorbevikVirtualCard.setCardMode(CardMode.HANDS_FREE);
        assertEquals(CardMode.HANDS_FREE, lib.waitFor("MODE_CHANGED", false).getSerializableExtra("CARD_MODE"));
        // The rejected request leaves the mode at TOUCH_AS_CARD and advertising stopped.
        assertEquals(CardMode.TOUCH_AS_CARD, LibLorbevikVirtualCard.getCardMode());
        assertEquals(AdvertisingState.ADVERTISING_STOP, LibLorbevikVirtualCard.getAdvertisingState());
    }

    @Test
    public void advertiseStartStopAndActiveGroupSwitch() throws Exception {
        lib.init();
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, LibLorbevikVirtualCard::startAdvertise);
        assertTrue(LibLorbevikVirtualCard.isAdvertisementStarted());
        BluetoothGattServer server = engine().getGattServer();
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STOPED, LibLorbevikVirtualCard::stopAdvertise);
        // Stopping advertising also closes the GATT server; the next start has to reopen it.
        assertTrue(shadowOf(server).isClosed());
        await(() -> LibLorbevikVirtualCard.getAdvertisingState() == AdvertisingState.ADVERTISING_STOP);

        // a start that cannot reopen the server ends, so the next start runs
        shadowOf(lib.app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // With BLUETOOTH_CONNECT denied, the start reports warning 1002; the permission is granted
        // again afterwards, and the later start still runs.
        LibLorbevikVirtualCard.startAdvertise();
        await(() -> lib.warnings.contains(1002));
        shadowOf(lib.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        // advertising runs only while an active group exists
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, LibLorbevikVirtualCard::startAdvertise);
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STOPED, LibLorbevikVirtualCard::switchAdvertiseByActiveGroupCondition);
        // The default passed to getBooleanExtra is true, so this only passes when the extra is
        // present and false; no group exists yet at this point.
        assertEquals(false, lib.find(IntentActions.ACTIVE_GROUP_EXIST, null).getBooleanExtra(IntentActions.ACTIVE_GROUP_EXIST, true));
        await(() -> LibLorbevikVirtualCard.getAdvertisingState() == AdvertisingState.ADVERTISING_STOP);
        insertActiveGroup();
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, LibLorbevikVirtualCard::switchAdvertiseByActiveGroupCondition);
        assertEquals(AdvertisingState.ADVERTISING_START, LibLorbevikVirtualCard.getAdvertisingState());
    }

    @Test
    public void notificationButtonTogglesAdvertising() throws Exception {
        // POST_NOTIFICATIONS is granted so that the library can post its notification.
        shadowOf(lib.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        lib.prefs().putBoolean("Enabled", true).commit();
        lib.init();
        insertActiveGroup();
        // Robolectric delivers broadcasts only through intent filters, also for explicit intents
        lib.app.registerReceiver(new ServiceControlReceiver(), new IntentFilter(IntentActions.ACTION_NOTIFICATION_SUSPEND_CLICK));
        NotificationManager nm = lib.app.getSystemService(NotificationManager.class);
        // The notification is posted asynchronously, so text() and action() are called only after
        // it exists.
        await(() -> shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID) != null);
        assertEquals("Card inactive", text(nm));
        assertEquals("Start", action(nm).title.toString());

        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, LibLorbevikVirtualCard::startAdvertise);
        await(() -> text(nm).startsWith("Card active over Bluetooth"));
        assertEquals("Stop", action(nm).title.toString());

        // The first press stops advertising, but the transport stays enabled.
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STOPED, () -> send(action(nm)));
        await(() -> "Start".equals(action(nm).title.toString()));
        assertTrue(engine().isTransportEnabled());

        // pressed again: the active-group check runs and starts advertising
        expectBleState(IntentActions.BLE_ADVERTISEMENT_STARTED, () -> send(action(nm)));
        // After the second press, advertising runs again and isTransportEnabled reports false, the
        // reverse of its value after the first press.
        assertFalse(engine().isTransportEnabled());
    }

    /**
     * Reads the text of the notification posted under NOTIFICATION_ID; it throws if nothing has
     * been posted yet.
     */
    private static String text(NotificationManager nm) {
        return shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * The first action is the Start/Stop toggle whose title the test checks.
     */
    private static Notification.Action action(NotificationManager nm) {
        return shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID).actions[0];
    }

    /**
     * PendingIntent.send throws a checked exception, so it is wrapped in a RuntimeException, which
     * lets the call run inside a Runnable lambda.
     */
    private static void send(Notification.Action action) {
        try {
            action.actionIntent.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void adapterStateBroadcastsDriveEngineAndSettings() {
        lib.init();
        BluetoothManager bm = lib.app.getSystemService(BluetoothManager.class);
        BluetoothDevice device = bm.getAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The device counts as connected over GATT, and a reader with its address as alias is
        // registered, so the adapter events have a connection and a reader to act on.
        shadowOf(bm).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        ReaderDevice reader = new ReaderDevice();
        reader.setAlias(device.getAddress());
        ServiceLocator.get(ReaderRegistry.class).addReader(reader);
        BluetoothGattServer server = engine().getGattServer();

        // TURNING_OFF cancels the server's connection to the connected device.
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        assertTrue(shadowOf(server).isConnectionCancelled(device));
        // OFF terminates the engine, marks Bluetooth disabled and empties the reader registry.
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertEquals(BleEngine.EngineState.TERMINATED, engine().getState());
        assertFalse(AppSettings.getInstance().isBluetoothEnabled());
        assertEquals(0, ServiceLocator.get(ReaderRegistry.class).getReaders().length);
        // ON marks Bluetooth enabled again, brings the engine back to READY and restarts
        // advertising.
        bluetooth(BluetoothAdapter.STATE_ON);
        assertTrue(AppSettings.getInstance().isBluetoothEnabled());
        assertEquals(BleEngine.EngineState.READY, engine().getState());
        lib.waitFor("BLE_State", IntentActions.BLE_ADVERTISEMENT_STARTED);

        // NFC switched on in touch-as-card mode stops advertising; off runs the active-group check
        lib.events.clear();
        // In touch-as-card mode, NFC turning on stops advertising.
        nfc(NfcAdapter.STATE_ON);
        lib.waitFor("BLE_State", IntentActions.BLE_ADVERTISEMENT_STOPED);
        assertTrue(AppSettings.getInstance().isNfcEnabled());
        nfc(NfcAdapter.STATE_OFF);
        assertFalse(AppSettings.getInstance().isNfcEnabled());
        // NFC turning off runs the active-group check, and with no group stored it broadcasts
        // ACTIVE_GROUP_EXIST as false.
        lib.waitFor(IntentActions.ACTIVE_GROUP_EXIST, false);
    }

    /**
     * Waits for the library's "State" event carrying the same value, so the broadcast has been
     * handled before the caller asserts.
     */
    private void bluetooth(int state) {
        lib.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        lib.waitFor("State", state);
    }

    /**
     * The same as bluetooth(), for the NFC adapter, waiting on the "NFCState" event.
     */
    private void nfc(int state) {
        lib.app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
        lib.waitFor("NFCState", state);
    }

    @Test
    public void detachKeepsServiceShutdownReleasesAll() {
        lib.init();
        // The registry is kept so that the end of the test can show that shutdown replaces it.
        ReaderRegistry registry = ServiceLocator.get(ReaderRegistry.class);
        LibLorbevikVirtualCard.detachFromApp();
        // drain lets the queued detach work run before the assertions.
        lib.drain();
        assertFalse(LibLorbevikVirtualCard.isAppAttached());
        assertEquals(LibraryInitState.READY, AppSettings.getInstance().initState);
        // Detaching only unlinks the app: init stays READY and the service keeps running.
        assertNotNull(EngineService.getInstance());

        LibLorbevikVirtualCard.shutdown();
        lib.drain();
        assertEquals(LibraryInitState.DOWN, AppSettings.getInstance().initState);
        assertNull(EngineService.getInstance());
        assertFalse(RoomDB.Companion.isOpen());
        // Shutdown leaves init DOWN, no service and the database closed, and a later lookup
        // returns a different ReaderRegistry instance.
        assertNotSame(registry, ServiceLocator.get(ReaderRegistry.class));
        // a notification press that comes after shutdown finds no service and does nothing
        new ServiceControlReceiver().onReceive(lib.app, new Intent(IntentActions.ACTION_NOTIFICATION_SUSPEND_CLICK));
    }
}
