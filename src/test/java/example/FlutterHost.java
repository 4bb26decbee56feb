/*
 * Lets tests drive the plugin through its method channel and read what it emits on its event
 * channel, with no real Flutter engine. Every call goes through the private send, which invokes
 * the registered handler with a result that accepts exactly one answer, then idles the main
 * looper. The waiting methods poll through the harness and, on each poll, call onBind on
 * EngineService once it exists, because Robolectric does not. events and bound are shared by all
 * calls on one host.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenravel.libesmartvirtualcard.R;
import com.zenravel.libesmartvirtualcard.controller.DataProviderRel;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import lorbevik.LorbevikSdkPlugin;
import testsupport.LibraryHarness;

/**
 * Plays the Flutter host for the plugin under Robolectric: attaches the real plugin to the
 * embedding stand-in and an activity, listens on "lorbevik_sdk_event" and calls
 * "lorbevik_sdk_method" as a Flutter app would. The platform part (Bluetooth on, permissions,
 * EngineService bound and onBind called) comes from LibraryHarness.
 */
public class FlutterHost {
    public final LibraryHarness lib = new LibraryHarness();
    /**
     * Events can arrive from library threads while event scans, so a copy-on-write list is used.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final LorbevikSdkPlugin plugin = new LorbevikSdkPlugin();
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * Set once onBind has been called, so the service is never bound twice.
     */
    private boolean bound;

    public FlutterHost() {
        // the platform starts the app's content providers with its process
        Robolectric.setupContentProvider(DataProviderRel.class, lib.app.getString(R.string.authority));
        // The activity is fully set up before the plugin attaches to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(lib.app, messenger));
        // Attaching to the engine registers the channel handlers, which the event subscription
        // that follows then looks up.
        plugin.onAttachedToActivity(() -> activity);
        ((EventChannel.StreamHandler) messenger.getHandler("lorbevik_sdk_event")).onListen(null, event -> events.add(String.valueOf(event)));
    }

    /** Calls a method and waits for its answer ("notImplemented" when the plugin has none). */
    public String call(String method, Object arguments) {
        // Stays null until the plugin answers; a null is what keeps the wait polling.
        AtomicReference<String> answer = new AtomicReference<>();
        send(method, arguments, answer);
        // Each poll may bind the service, because some calls only answer after EngineService has
        // been bound.
        LibraryHarness.await(() -> { bindWhenAsked(); return answer.get() != null; });
        return answer.get();
    }

    /** Calls a method without waiting; its answer lands in the returned reference. */
    public AtomicReference<String> send(String method, Object arguments) {
        // For calls whose answer comes later; the test waits on an event instead.
        AtomicReference<String> answer = new AtomicReference<>();
        send(method, arguments, answer);
        return answer;
    }

    /** Waits for an event holding this text and returns it. */
    public String event(String text) {
        // A one-element array lets the lambda hand back its find; the last matching event wins.
        String[] found = new String[1];
        LibraryHarness.await(() -> {
            bindWhenAsked();
            for (String e : events) if (e.contains(text)) found[0] = e;
            return found[0] != null;
        });
        return found[0];
    }

    private void send(String method, Object arguments, AtomicReference<String> answer) {
        // Registered by the plugin when it attached to the engine; the cast fails if the plugin
        // registered nothing there.
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) messenger.getHandler("lorbevik_sdk_method");
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { answer(answer, String.valueOf(result)); }
            public void notImplemented() { answer(answer, "notImplemented"); }
        });
        // Runs work the plugin posted to the main thread, so answers given there arrive before
        // send returns.
        shadowOf(getMainLooper()).idle();
    }

    /** The engine takes one answer per call, on the main thread. */
    private static void answer(AtomicReference<String> answer, String value) {
        // An answer given off the main thread is marked rather than thrown, so the printed output
        // shows it.
        if (Looper.myLooper() != Looper.getMainLooper()) value = "answered off the main thread: " + value;
        // A second answer for one call throws, as the engine does.
        if (!answer.compareAndSet(null, value)) throw new IllegalStateException("Reply already submitted");
    }

    /** The platform calls onBind when the library binds EngineService; Robolectric does not. */
    private void bindWhenAsked() {
        // EngineService.getInstance stays null until the library starts the service; onBind is
        // called only once after that.
        if (!bound && EngineService.getInstance() != null) {
            bound = true;
            lib.service.onBind(new Intent(lib.app, EngineService.class));
        }
    }
}
