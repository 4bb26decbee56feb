/*
 * Brings the library up under Robolectric and lets tests wait on results that arrive on other
 * threads. The constructor resets library statics, prepares Bluetooth and a launcher activity,
 * registers one receiver for the library's local broadcasts, and builds EngineService with its
 * binder. init calls the library and polls until the delegate reports a finish or a failure and
 * the BLE events have been recorded. Every wait goes through await, which idles the main looper
 * between polls and fails after 20 seconds. close stops the service and clears the statics the
 * constructor set.
 */
package testsupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;
import com.zenravel.libesmartvirtualcard.external.LibraryDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.card.data.ComponentRegistry;
import app.device.BleEngine;
import app.task.BackgroundTask;
import core.AppSettings;
import core.AppWorker;
import registry.ServiceLocator;

/**
 * Runs LibLorbevikVirtualCard.init under Robolectric as the platform would: Bluetooth adapter on,
 * Bluetooth permissions granted, "Settings"/BLE true (as the plugin writes it), EngineService
 * created and bound, and onBind called once the library binds (Robolectric never calls it).
 * Library statics outlive a test, so call close() in @After.
 * <pre>
 * lib = new LibraryHarness();            // adjust prefs()/permissions before init if needed
 * lib.init();                            // returns once init finished (or failed) and BLE_State came
 * lib.waitFor("BLE_State", 1025);        // local broadcasts of BLE_SERVICE_EVENT, SERVICE_EVENT, ...
 * </pre>
 */
public class LibraryHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Local broadcasts seen: BLE_SERVICE_EVENT, SERVICE_EVENT, HCE_SERVICE_EVENT, IMPORT_STATUS_UPDATE, EXPORT_RESULT. */
    public final List<Intent> events = new CopyOnWriteArrayList<>();
    /**
     * Codes passed to onLibraryInitWarning, in arrival order.
     */
    public final List<Integer> warnings = new CopyOnWriteArrayList<>();
    /**
     * Codes passed to onLibraryInitFailed; init stops waiting as soon as one arrives.
     */
    public final List<Integer> failures = new CopyOnWriteArrayList<>();
    /**
     * Counts onLibraryInitFinish calls; init waits for it to become positive.
     */
    public final AtomicInteger finished = new AtomicInteger();
    /**
     * Built once in the constructor; the same instance answers bindService, receives onBind in
     * init and is destroyed in close.
     */
    public final EngineService service;
    /**
     * Also written straight into LibLorbevikVirtualCard.appDelegate by the constructor, so
     * callbacks land here even before init hands it over.
     */
    public final LibraryDelegate delegate = new LibraryDelegate() {
        public Context getApplicationContext() { return app; }
        public void onLibraryInitFinish() { finished.incrementAndGet(); }
        public void onLibraryInitFailed(int code) { failures.add(code); }
        public void onLibraryInitWarning(int code) { warnings.add(code); }
    };
    /**
     * Appends every broadcast matching the constructor's filter; find and waitFor read this list.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { events.add(intent); }
    };

    public LibraryHarness() {
        // Clears the settings singleton and the last advertising state so that no value from an
        // earlier test is read.
        setStatic(AppSettings.class, "instance", null);
        setStatic(BleEngine.class, "advertisingState", null);
        setStatic(LibLorbevikVirtualCard.class, "appDelegate", delegate);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // commit, not apply, writes synchronously, so the value is stored before the library reads
        // it.
        prefs().putBoolean("BLE", true).commit();
        // the host app's launcher activity (the notification opens it)
        ComponentName launcher = new ComponentName(app, "example.MainActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // One filter carries all five actions, so every recorded event goes into the same list in
        // arrival order.
        IntentFilter filter = new IntentFilter(IntentActions.BLE_SERVICE_EVENT);
        for (String action : new String[]{IntentActions.SERVICE_EVENT, IntentActions.HCE_SERVICE_EVENT,
                IntentActions.IMPORT_STATUS_UPDATE, IntentActions.EXPORT_RESULT}) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // Built through Robolectric so that onCreate runs; its binder is then returned for any
        // bindService call on EngineService.
        service = Robolectric.buildService(EngineService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, EngineService.class), service.new EngineBinder());
    }

    /** The "Settings" preferences the library reads (commit them before init). */
    public android.content.SharedPreferences.Editor prefs() {
        // Each call returns a new editor, and nothing is stored until commit is called on it.
        return app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
    }

    public void init() {
        LibLorbevikVirtualCard.init(delegate);
        // Waits for whichever comes first: the service instance, a finish, or a failure; if init
        // fails before the service starts, the bind below is skipped.
        await(() -> EngineService.getInstance() != null || finished.get() > 0 || !failures.isEmpty());
        if (EngineService.getInstance() != null) {
            service.onBind(new Intent(app, EngineService.class));
            // Both the finish callback and a BLE_State event are required, since either may arrive
            // first.
            await(() -> finished.get() > 0 && find("BLE_State", null) != null);
            // a successful check also queues the active-group check: wait for its answer too
            if (find("BLE_State", IntentActions.BLE_ADVERTISEMENT_CAN_START) != null) waitFor(IntentActions.ACTIVE_GROUP_EXIST, null);
        }
        // Drains at the end so that the tasks init queued, including the active group check, have
        // run before the caller continues.
        drain();
    }

    /** Waits until every task queued so far has run, then delivers pending broadcasts. */
    public void drain() {
        // Queues a marker task behind everything queued so far; once it sets done, the main looper
        // is idled so that broadcasts posted by those tasks are delivered.
        AtomicBoolean done = new AtomicBoolean();
        new BackgroundTask() {
            @Override
            public void run() { done.set(true); }
        }.enqueue();
        await(done::get);
        // LocalBroadcastManager delivers on the main looper, so the receiver only sees posted
        // events after this idle.
        shadowOf(getMainLooper()).idle();
    }

    /** The first event seen with this extra (and value, unless null). */
    public Intent waitFor(String extra, Object value) {
        // A one-element array lets the lambda hand back the match it found, because a lambda
        // cannot assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> (found[0] = find(extra, value)) != null);
        return found[0];
    }

    public Intent find(String extra, Object value) {
        // Scans in arrival order, so the earliest match wins; a null value accepts any value, and
        // a non-null one must have the extra's boxed type, e.g. Integer 1025 does not equal Long
        // 1025.
        for (Intent i : events) {
            if (i.hasExtra(extra) && (value == null || value.equals(i.getExtras().get(extra)))) return i;
        }
        return null;
    }

    public static void await(BooleanSupplier condition) {
        // The condition is checked before any idling, so a condition that is already true returns
        // at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling each round lets main-thread posts, such as local broadcasts, reach the
            // receiver while the library's own threads work.
            shadowOf(getMainLooper()).idle();
            // An interrupt ends the wait with an unchecked exception.
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Runs database work off the main thread (Room refuses the main thread). */
    public static <T> T worker(Callable<T> job) throws Exception {
        // The job runs on a new thread; get waits up to 20 seconds and throws TimeoutException, or
        // ExecutionException wrapping the job's own failure.
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Stops the service and releases what the library keeps in statics. */
    public void close() {
        if (AppWorker.getInstance().isAlive()) drain();
        // a start or stop still on the engine's executor would race the stop below
        await(() -> BleEngine.currentAdvertisingState() != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_LAUNCH_PROGRESS
                && BleEngine.currentAdvertisingState() != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP_PROGRESS);
        try {
            worker(() -> { EngineService.stopService(); return null; }); // off the main thread, as the library does
        } catch (Exception e) {
            // Any failure of the stop, including a timeout, is rethrown unchecked so that close
            // keeps a plain signature.
            throw new IllegalStateException(e);
        }
        service.onDestroy(); // the platform destroys the unbound service; Robolectric does not
        // The registries and the Room database are released so the next test opens them afresh.
        ServiceLocator.releaseAll();
        ComponentRegistry.releaseAll();
        RoomDB.Companion.terminate();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        setStatic(LocalBroadcastManager.class, "mInstance", null); // a plugin leaves its receivers there
        // Cleared again at the end, as in the constructor, so that no settings object reaches the
        // next test.
        setStatic(AppSettings.class, "instance", null);
    }

    /**
     * Writes a static field by reflection, private ones included; a wrong field name, or a static
     * final field, ends in IllegalStateException.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
