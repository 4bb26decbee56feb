/*
 * Runs the device's Bluetooth LE side: it opens the adapter, advertiser and GATT server, learns
 * through AdvertisingChecker whether advertising is allowed, and starts or stops advertising.
 * Start and stop requests are queued on a single-thread executor, so they run one at a time in the
 * order they were submitted. A start passes from StartAdvertiseTask through startAdvertise to
 * startAdvertising, which connects the AdvertiseController stream. That stream's signals move the
 * static advertisingState, write the "BLE" flag in shared preferences and send local broadcasts.
 * All instances share the static state and the static BluetoothStateReceiver, which calls back
 * into the engine held by EngineService.
 */
package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.BleServerCallback;
import app.ble.CommandSender;
import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import app.card2.NotificationHelper;
import app.task.SendServiceEventTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import core.AppSettings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Orchestrates Bluetooth LE bootstrapping, advertising lifecycle and connectivity monitoring.
 */
public class BleEngine {

    /**
     * A single receiver shared by every instance; each constructor call registers it with that
     * instance's context.
     */
    private final static BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver();

    private final Context context;
    private final AdvertisingChecker advertisingChecker;
    private final AdvertiseController advertiseController;
    /**
     * Set to true only by the first signal from the advertising check; cancelConnections and
     * StartAdvertiseTask both depend on it.
     */
    private boolean advertisingAllowed = false;
    private boolean startRequested = false;

    /**
     * Static lifecycle state that is read by AdvertiseController and BluetoothStateReceiver and
     * written from the executor thread and from stream callbacks.
     */
    private static LibLorbevikVirtualCard.AdvertisingState advertisingState;

    /**
     * Handle of the running start subscription; finishAdvertiseStop disposes it.
     */
    private Disposable pendingDisposable;
    private Disposable checkDisposable;

    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    BluetoothLeAdvertiser advertiser;
    BluetoothGattServer gattServer;

    /**
     * One worker thread, so a queued stop and a queued start never run at the same time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Moves to READY once startTransport initializes Bluetooth and to TERMINATED in stopEngine.
     */
    private EngineState state = EngineState.INCUBATION;
    private boolean transportEnabled;

    public enum EngineState {
        INCUBATION,
        READY,
        TERMINATED
    }

    public static boolean isAdvertising() {
        return advertisingState == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_START;
    }

    /**
     * Every construction resets the shared advertising state to ADVERTISING_STOP.
     */
    public BleEngine(Context context) {
        this.context = context;
        advertisingChecker = new AdvertisingChecker(this);
        advertiseController = new AdvertiseController(this);

        advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP;
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    }

    /**
     * Above API level R, BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE must both be granted; on R and
     * below, the check is for BLUETOOTH and BLUETOOTH_ADMIN. Both checks use the library's runtime
     * context, not this engine's context.
     */
    public static boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            return (ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(), android.Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED) && (
                    ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(), android.Manifest.permission.BLUETOOTH_ADVERTISE) ==
                            PackageManager.PERMISSION_GRANTED);
        else
            return ((ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(), android.Manifest.permission.BLUETOOTH) ==
                    PackageManager.PERMISSION_GRANTED) && (
                    ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(), android.Manifest.permission.BLUETOOTH_ADMIN) ==
                            PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Fills in the manager, adapter, advertiser and GATT server. Each missing piece, a disabled
     * adapter or a missing permission reports a warning to the application delegate. The result
     * tells whether Bluetooth is usable and whether a GATT server was already open before this
     * call.
     */
    private InitResult initBluetooth() {
        boolean initialized = false;
        boolean gattOpened = false;

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                try {
                    if (bluetoothAdapter.isEnabled()) {
                        if (hasBluetoothPermissions()) {
                            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
                            initialized = true;
                            // gattOpened is true only when an existing server is reused; a server
                            // opened just now leaves it false.
                            if (gattServer != null) {
                                gattOpened = true;
                            } else {
                                LibLorbevikVirtualCard.Log("initBT: retrieve gatt...");
                                gattServer = bluetoothManager.openGattServer(context, BleServerCallback.getInstance());
                                LibLorbevikVirtualCard.Log("initBT: gatt: " + gattServer);

                                // Without a GATT server the engine service is stopped and
                                // initialization counts as failed, even though the advertiser was
                                // obtained.
                                if (gattServer == null) {
                                    Intent intent = new Intent(context, EngineService.class);
                                    context.stopService(intent);

                                    LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibLorbevikVirtualCard.WARNING_UNABLE_TO_OBTAIN_BLUETOOTH_GATT);
                                    initialized = false;
                                }
                            }
                        } else {
                            LibLorbevikVirtualCard.Log("initBT: no Permissions");
                            advertiser = null;
                            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibLorbevikVirtualCard.WARNING_BLUETOOTH_PERMISSION_MISSED);
                        }
                    } else {
                        LibLorbevikVirtualCard.Log("initBT: BT is Off");
                        LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(4);
                    }
                } catch (Exception e) {
                    LibLorbevikVirtualCard.Log("initBT: Exception. " + e);
                    e.printStackTrace();
                    // Any exception from the adapter calls clears the saved "BLE" flag and reports
                    // failure.
                    clearBleSetting();
                    initialized = false;
                }
            } else {
                LibLorbevikVirtualCard.Log("initBT: no bluetoothAdapter");
                clearBleSetting();
                LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(4);
            }
        } else {
            LibLorbevikVirtualCard.Log("initBT: no BLUETOOTH_SERVICE");
            clearBleSetting();
            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(4);
        }

        return new InitResult(initialized, gattOpened);
    }


    private void notifyAdvertiseUnavailable() {
        clearBleSetting();

        Intent intent = new Intent(IntentActions.BLE_SERVICE_EVENT);
        intent.putExtra("BLE_State", IntentActions.BLE_ADVERTISEMENT_FAILED);
        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }


    /**
     * Skips the request when a stop is already in progress or finished, so repeated requests queue
     * at most one StopAdvertiseTask per running advertisement.
     */
    private void beginStopAdvertise() {
        startRequested = false;
        if (BleEngine.advertisingState != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS &&
                BleEngine.advertisingState != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP) {
            BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS;
            executor.submit(new StopAdvertiseTask());
        }
    }

    private class StopAdvertiseTask implements Runnable {
        @Override
        public void run() {
            finishAdvertiseStop();
        }
    }

    /**
     * Always resets the state to ADVERTISING_STOP. An already-started error sends no broadcast and
     * keeps the "BLE" flag; any other code clears the flag and broadcasts BLE_ADVERTISEMENT_FAILED
     * with the code.
     */
    private void reportAdvertiseFailure(int errorCode) {
        BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP;
        if (errorCode != AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
            clearBleSetting();
            Intent intent = new Intent(IntentActions.BLE_SERVICE_EVENT);
            intent.putExtra("BLE_State", IntentActions.BLE_ADVERTISEMENT_FAILED);
            intent.putExtra("BLE_State_Code", errorCode);
            LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
        }
    }

    /**
     * Carries the platform AdvertiseCallback error code from AdvertiseController to
     * reportAdvertiseFailure.
     */
    static class AdvertiseException extends RuntimeException {
        int errorCode;

        AdvertiseException(int errorCode) {
            this.errorCode = errorCode;
        }
    }


    /**
     * Advertising is refused while NFC is on and the card mode is anything other than HANDS_FREE;
     * the state then returns to ADVERTISING_STOP.
     */
    private void startAdvertise(StartCallback callback) {
        LibLorbevikVirtualCard.Log("BleEngine startAdvertise checks done");
        if (AppSettings.getInstance().isNfcEnabled() && AppSettings.getInstance().getCardMode() != CardMode.HANDS_FREE) {
            LibLorbevikVirtualCard.Log("BleEngine startAdvertise locked due to NFC/CardMode");
            advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP;
            return;
        }
        startRequested = true;


        LibLorbevikVirtualCard.Log("BleEngine startAdvertise invoke start");
        this.startAdvertising(callback);
    }

    public static LibLorbevikVirtualCard.AdvertisingState currentAdvertisingState() {
        return advertisingState;
    }


    /**
     * Runs on the executor. It claims the launch, checks permission and adapter state, opens
     * Bluetooth if the GATT server is closed, and then starts advertising. The listener hears
     * false on failure and onBusy when a launch is already under way.
     */
    private class StartAdvertiseTask implements Runnable {
        private StartCallback listener;

        StartAdvertiseTask(StartCallback listener) {
            this.listener = listener;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            LibLorbevikVirtualCard.Log("BleEngine startAdvertise");
            // Only states declared before ADVERTISING_LAUNCH_PROGRESS in AdvertisingState count as
            // idle; that one and every later state make this request busy.
            if (BleEngine.getAdvertisingState().ordinal() <
                    LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_LAUNCH_PROGRESS.ordinal()) {
                LibLorbevikVirtualCard.Log("BleEngine startAdvertise can launch:" + BleEngine.getAdvertisingState());
                // The claim is made before the checks so that a task queued meanwhile sees busy.
                // It holds until the stream signals success or failure, so a second task arriving
                // before that also gets onBusy.
                BleEngine.setAdvertisingState(LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_LAUNCH_PROGRESS);
                boolean can2start = false;
                if (canStartAdvertise(BleEngine.this) && bluetoothAdapter != null) {
                    if (bluetoothAdapter.getState() ==
                            BluetoothAdapter.STATE_ON) {
                        can2start = true;
                    }
                }


                if (can2start) {

                    AppSettings.getInstance().setBluetoothEnabled(true);
                    // The server is null after stopAdvertisement closed it, so a restart has to
                    // initialize Bluetooth again here.
                    if (gattServer == null) {
                        InitResult initResult = BleEngine.runBluetoothInit(BleEngine.this);
                        if (!initResult.isInitialized()) {
                            LibLorbevikVirtualCard.Log("BleEngine startAdvertise BT init undone");
                            BleEngine.setAdvertisingState(LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP);
                            if (listener != null)
                                listener.onFinished(false);
                            return;
                        }
                    }
                    beginAdvertise(BleEngine.this, listener);
                } else {
                    LibLorbevikVirtualCard.Log("BleEngine startAdvertise conditions failed canStartAdvertise(" +
                            canStartAdvertise(BleEngine.this) + ") bluetoothAdapter(" + bluetoothAdapter +
                            ") bluetoothAdapter.state=" + (bluetoothAdapter != null ? bluetoothAdapter.getState() : "unknown"));
                    BleEngine.setAdvertisingState(LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP);
                    if (listener != null)
                        listener.onFinished(false);
                }
            } else {
                LibLorbevikVirtualCard.Log("BleEngine startAdvertisement launch in progress. cancel");
                if (listener != null)
                    listener.onBusy();
            }
        }
    }

    /**
     * Builds a fresh stream, attaches this observer to it, then calls connect(), which runs
     * beginAdvertising. The observer's onSubscribe records the disposable for finishAdvertiseStop.
     */
    private void startAdvertising(StartCallback callback) {


        if (advertiseController != null) {

            Observable<Void> bleStartTask = this.advertiseController.createSubscription();
            bleStartTask.subscribeOn(Schedulers.io()).subscribe(new Observer<Void>() {
                @Override
                public void onSubscribe(Disposable handle) {
                    BleEngine.setPendingDisposable(BleEngine.this, handle);
                }


                @SuppressLint("ApplySharedPref")
                @Override
                public void onNext(Void v) {
                    LibLorbevikVirtualCard.Log("Got Advertising started signal");


                    // On success the state becomes ADVERTISING_START, the "BLE" flag is saved, the
                    // reader timeout check starts, the notification is refreshed and
                    // BLE_ADVERTISEMENT_STARTED is broadcast before the callback hears true.
                    BleEngine.setAdvertisingState(LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_START);
                    SharedPreferences settings = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("BLE", true);
                    editor.apply();
                    ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
                    readerRepository.startReaderTimeoutCheck();
                    NotificationHelper.showNotification(context);

                    Intent intent = new Intent(IntentActions.BLE_SERVICE_EVENT);
                    intent.putExtra("BLE_State", IntentActions.BLE_ADVERTISEMENT_STARTED);
                    LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);

                    if (callback != null)
                        callback.onFinished(true);

                }




                @Override
                public void onError(Throwable error) {
                    // Every error that beginAdvertising emits is an AdvertiseException, so the
                    // cast yields the platform code.
                    int code = ((AdvertiseException) error).errorCode;

                    BleEngine.failAdvertise(BleEngine.this, code);
                    if (callback != null)
                        callback.onFinished(false);
                }

                @Override
                public void onComplete() {
                }
            });
            this.advertiseController.getSubscription().connect();
        } else {
            reportAdvertiseFailure(1024);
        }
    }

    /**
     * The "BLE" flag in the "Settings" preferences goes false on every failure path here and true
     * on a successful start or check; apply() writes it asynchronously.
     */
    @SuppressLint("ApplySharedPref")
    private void clearBleSetting() {
        SharedPreferences settings = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("BLE", false);
        editor.apply();
    }

    public boolean isAdvertisingAllowed() {
        return advertisingAllowed;
    }


    /**
     * The caller must ensure gattServer is non-null; the services are cleared before the server is
     * closed and the field is nulled.
     */
    void closeGattServer() {
        clearGattServer();
        LibLorbevikVirtualCard.Log("Advertising services cleaned");
        gattServer.close();
        LibLorbevikVirtualCard.Log("gatt server closed");
        gattServer = null;
    }

    /**
     * Example: on a first call the server is opened fresh, gattOpened is false and the advertising
     * check runs. When a server already existed and advertising was allowed, a start is queued
     * directly instead. The state becomes READY only if initialization succeeded.
     */
    public void startTransport() {
        LibLorbevikVirtualCard.Log("start BT transport ");
        InitResult initialization = this.initBluetooth();
        if (initialization.isInitialized()) {
            if (initialization.isGattOpened() && advertisingAllowed) {
                LibLorbevikVirtualCard.Log("global advertisement start by transport ");
                advertiseIfIdle(null);
            } else {
                checkAdvertise();
            }
            state = EngineState.READY;
        }
    }

    /**
     * Subscribes to the checker's stream. Its first signal allows advertising and disposes the
     * check so no more signals arrive; an error clears the flag and broadcasts failure.
     */
    public void checkAdvertise() {

        LibLorbevikVirtualCard.Log("start check advertise");
        if (advertisingChecker != null) {

            Observable<Void> bleCheckTask = this.advertisingChecker.createCheck();
            bleCheckTask.subscribeOn(Schedulers.io()).subscribe(new Observer<Void>() {
                @SuppressLint("ApplySharedPref")
                @Override
                public void onNext(Void v) {
                    BleEngine.setAdvertisingAllowed(BleEngine.this, true);
                    BleEngine.getCheckDisposable(BleEngine.this).dispose();
                    SharedPreferences settings = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("BLE", true);
                    editor.apply();
                    Intent intent = new Intent(IntentActions.BLE_SERVICE_EVENT);
                    // Tells listeners that advertising may now be started; a successful check does
                    // not start it by itself.
                    intent.putExtra("BLE_State", IntentActions.BLE_ADVERTISEMENT_CAN_START);
                    LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);

                    LibLorbevikVirtualCard.Log("startCheckAdvertise call CheckActiveGroups");
                    new SendServiceEventTask().enqueue();

                    NotificationHelper.showNotification(getContext(BleEngine.this));
                }

                @Override
                public void onComplete() {
                }


                @Override
                public void onSubscribe(Disposable handle) {
                    BleEngine.setCheckDisposable(BleEngine.this, handle);
                }

                @Override
                public void onError(Throwable error) {
                    BleEngine.invokeNotifyUnavailable(BleEngine.this);
                }

            });
        } else {
            notifyAdvertiseUnavailable();
        }
    }


    /**
     * Runs on the executor after beginStopAdvertise. It stops the advertisement, which also
     * cancels connections and closes the GATT server, disposes the start subscription and ends in
     * ADVERTISING_STOP.
     */
    void finishAdvertiseStop() {
        LibLorbevikVirtualCard.Log("Advertising stop progress");

        if (advertiseController != null) {
            BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS;
            advertiseController.stopAdvertisement();

            if (pendingDisposable != null) {
                pendingDisposable.dispose();
            }
        }
        BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP;

        NotificationHelper.showNotification(context);
    }

    public void requestStopAdvertise() {
        beginStopAdvertise();
    }

    /**
     * Unlike requestStopAdvertise, this stops on the caller's thread without the executor. The
     * final state is ADVERTISING_STOP whether or not a server existed.
     */
    public void stopEngine() {
        LibLorbevikVirtualCard.Log("BleEngine stopEngine");
        state = EngineState.TERMINATED;
        if (gattServer != null) {
            cancelConnections();
            if (advertiseController != null && BleEngine.advertisingState != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS &&
                    BleEngine.advertisingState != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP) {
                BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS;
                advertiseController.stopAdvertisement();
            }
        }
        BleEngine.advertisingState = LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP;
    }

    /**
     * Only these three handles are dropped; the GATT server is kept.
     */
    public void resetBluetoothHandles() {
        advertiser = null;
        bluetoothAdapter = null;
        bluetoothManager = null;
    }

    public void clearGattServer() {
        LibLorbevikVirtualCard.Log("Clear Gatt Server");
        advertiseController.clearPreviousServices();
        advertisingChecker.clear();
    }

    /**
     * getSubscription is null until startAdvertising has run once. Because the stream replays, an
     * observer added later still receives an earlier started signal.
     */
    public void subscribeAdvertising(Observer<Void> eventDetect) {
        advertiseController.getSubscription().subscribe(eventDetect);
    }

    public void setTransportEnabled(boolean enabled) {
        transportEnabled = enabled;
    }

    static boolean canStartAdvertise(BleEngine bleEngine) {
        return bleEngine.advertisingAllowed;
    }

    static Context getContext(BleEngine bleEngine) {
        return bleEngine.context;
    }

    static LibLorbevikVirtualCard.AdvertisingState getAdvertisingState() {
        return advertisingState;
    }

    static void setAdvertisingState(LibLorbevikVirtualCard.AdvertisingState advertisingState) {
        BleEngine.advertisingState = advertisingState;
    }

    static void invokeNotifyUnavailable(BleEngine bleEngine) {
        bleEngine.notifyAdvertiseUnavailable();
    }

    static void failAdvertise(BleEngine bleEngine, int code2) {
        bleEngine.reportAdvertiseFailure(code2);
    }

    static void beginAdvertise(BleEngine bleEngine, StartCallback listener) {
        bleEngine.startAdvertise(listener);
    }

    /**
     * Works only when advertising is allowed and permissions are held. For each device connected
     * over GATT, the end command goes to its reader before the link is cancelled. bluetoothManager
     * must already be set.
     */
    void cancelConnections() {
        if (advertisingAllowed) {
            if (!hasBluetoothPermissions())
                return;
            List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothGattServer.GATT);
            for (BluetoothDevice device : devices) {
                LibLorbevikVirtualCard.Log("canceling connections on device: " + device);

                final ReaderRepository readRepository = ComponentRegistry.getInstance(ReaderRepository.class);

                CommandSender.sendEnd(readRepository.getReader(device), false);
                gattServer.cancelConnection(device);
            }
        }
    }

    /**
     * Carries initBluetooth's result: whether Bluetooth is usable and whether a GATT server
     * existed before the call.
     */
    private static class InitResult {
        private final boolean initialized;
        private final boolean gattOpened;

        public InitResult(boolean initialized, boolean gattOpened) {
            this.initialized = initialized;
            this.gattOpened = gattOpened;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public boolean isGattOpened() {
            return gattOpened;
        }
    }

    public void submitStartAdvertise(StartCallback listener) {
        executor.submit(new StartAdvertiseTask(listener));
    }

    public BluetoothGattServer getGattServer() {
        return gattServer;
    }

    /**
     * Only ADVERTISING_START counts as active here. In ADVERTISING_LAUNCH_PROGRESS a task is still
     * queued, and it answers onBusy.
     */
    public void advertiseIfIdle(StartCallback callback) {
        if (!isAdvertising()) {
            submitStartAdvertise(callback);
        }
    }

    public EngineState getState() {
        return state;
    }

    public boolean isTransportEnabled() {
        return transportEnabled;
    }


    static void setCheckDisposable(BleEngine bleEngine, Disposable handle) {
        bleEngine.checkDisposable = handle;
    }

    static void setPendingDisposable(BleEngine bleEngine, Disposable handle) {
        bleEngine.pendingDisposable = handle;
    }

    static Disposable getCheckDisposable(BleEngine checkDisposable) {
        return checkDisposable.checkDisposable;
    }

    static void setAdvertisingAllowed(BleEngine bleEngine, boolean allowed) {
        bleEngine.advertisingAllowed = allowed;
    }

    /**
     * Static bridges give nested and anonymous classes access to private members.
     */
    static InitResult runBluetoothInit(BleEngine bleEngine) {
        return bleEngine.initBluetooth();
    }


    /**
     * onFinished reports whether advertising started; onBusy means another launch held the state.
     */
    public interface StartCallback {

        void onFinished(boolean started);

        void onBusy();
    }


}
