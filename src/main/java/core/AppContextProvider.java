/*
 * Holds a lazily created singleton whose receiver turns SERVICE_EVENT broadcasts into advertising
 * decisions. A broadcast carrying ACTIVE_GROUP_EXIST acts directly on the running service's BLE
 * engine. A broadcast reporting an expired or deleted group only queues the check task. isActive
 * just reads the background flag from AppSettings.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.device.BleEngine;
import app.task.SendServiceEventTask;

/**
 * Library-wide logic that lives outside the service: the SERVICE_EVENT receiver EngineService
 * registers, which starts or stops advertising by whether an active group exists.
 */
public class AppContextProvider {

    private static AppContextProvider instance;

    private final BroadcastReceiver serviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTIVE_GROUP_EXIST is checked first, so an intent that also carries GROUP_EXPIRED or
            // GROUP_DELETED does not queue another check.
            if (intent.hasExtra(IntentActions.ACTIVE_GROUP_EXIST)) {
                EngineService service = EngineService.getInstance();
                BleEngine engine = service == null ? null : service.getEngine();
                // With no running service, or a service with no engine yet, the event is dropped
                // and not retried.
                if (engine == null) return;
                if (intent.getBooleanExtra(IntentActions.ACTIVE_GROUP_EXIST, false)) {
                    // A stop the user asked for through the notification is not undone here.
                    if (!engine.isTransportEnabled()) engine.advertiseIfIdle(null);
                } else {
                    // The stop is requested unconditionally; whether anything was advertising is
                    // left to the engine.
                    engine.requestStopAdvertise();
                }
            } else if (intent.hasExtra(IntentActions.GROUP_EXPIRED) || intent.hasExtra(IntentActions.GROUP_DELETED)) {
                switchAdvertiseByActiveGroupCondition();
            }
        }
    };

    /**
     * Synchronized so that two first callers cannot each build an instance, each with its own
     * receiver object.
     */
    public static synchronized AppContextProvider getInstance() {
        if (instance == null) instance = new AppContextProvider();
        return instance;
    }

    /**
     * Always the same receiver object, so registering and unregistering with it match up.
     */
    public BroadcastReceiver getServiceEventReceiver() {
        return serviceEventReceiver;
    }

    /** The library is switched on ("Enabled" in the settings, written by the plugin). */
    public boolean isActive() {
        return AppSettings.getInstance().isBackgroundEnabled();
    }

    /** Queues the active-group check; its SERVICE_EVENT answer reaches the receiver above. */
    public static void switchAdvertiseByActiveGroupCondition() {
        LibLorbevikVirtualCard.Log("switchAdvertiseByActiveGroupCondition call CheckActiveGroups");
        new SendServiceEventTask().enqueue();
    }
}
