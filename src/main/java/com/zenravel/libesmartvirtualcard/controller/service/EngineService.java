/*
 * Hosts the BLE and NFC engines inside a bound Android service and makes the running instance
 * reachable process-wide through one static connection object. startService binds with
 * BIND_AUTO_CREATE. Android then calls onCreate, which builds both engines and registers the local
 * event receiver, and then onBind, which reads the NFC state and starts the BLE transport on an
 * RxJava io thread before reporting that the library is initialised. onServiceConnected records
 * the service so getInstance can return it. stopService stops both engines, stops and unbinds the
 * service and clears that record, after which onDestroy releases handles and receivers.
 */
package com.zenravel.libesmartvirtualcard.controller.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import app.device.BleEngine;
import app.task.ErrorCodeException;

import core.AppContextProvider;
import core.AppSettings;

import app.card2.NotificationHelper;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import io.reactivex.disposables.Disposable;

import java.util.Timer;

public class EngineService extends Service {

    /**
     * Returned from every onBind. EngineServiceConnection casts it back to EngineBinder, and that
     * cast works only when client and service run in the same process.
     */
    private final IBinder binder = new EngineBinder();

    private BleEngine engine;
    private NfcEngine nfcEngine;

    private static Timer timer;
    /**
     * Shared by all callers, so it tracks a single bound EngineService. startService, stopService
     * and getInstance all read this same object.
     */
    private static final EngineServiceConnection connection = new EngineServiceConnection();


    /**
     * Null until onServiceConnected has run, and null again after stopService or
     * onServiceDisconnected.
     */
    public static EngineService getInstance() {
        return connection.getService();
    }

    public static void startService() {
        LibLorbevikVirtualCard.Log("EngineService startService");
        Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        // Binds only when no service is recorded, so repeated calls while connected do nothing.
        if (connection.getService() == null) {
            Intent intent = new Intent(context, EngineService.class);
            LibLorbevikVirtualCard.Log("do bind to service");
            boolean isBindSuccessful = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A false result means the system could not bind. stopService acts only if a service
            // was recorded in the meantime, and the caller receives ErrorCodeException with
            // FAILURE_UNABLE_TO_START_SERVICE.
            if (!isBindSuccessful) {
                stopService();
                throw new ErrorCodeException(LibLorbevikVirtualCard.FAILURE_UNABLE_TO_START_SERVICE);
            }
            if (connection.getService() != null) {
                NotificationHelper.updateNotification();
            }
        }
    }

    public static void stopService() {
        LibLorbevikVirtualCard.Log("EngineService stopService");
        EngineService service = connection.getService();
        if (service != null) {
            // Both engines are stopped while the recorded instance is still reachable, before the
            // service is stopped and unbound.
            service.engine.stopEngine();
            connection.getService().nfcEngine.stopEngine();
            Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
            context.stopService(new Intent(context, EngineService.class));
            // A BIND_AUTO_CREATE service is destroyed once it has no bound clients and is not
            // started, so this leads to onDestroy. onServiceDisconnected is not delivered when a
            // client unbinds, so the record is cleared by hand, which lets the next startService
            // bind afresh.
            context.unbindService(connection);
            connection.setService(null);
        }
    }

    public BleEngine getEngine() {
        return engine;
    }

    private static class EngineServiceConnection implements ServiceConnection {

        private EngineService service;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            LibLorbevikVirtualCard.Log("EngineService onServiceConnected");
            // Any pending timer is cancelled and cleared as soon as the connection arrives.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Set on the main thread when binding completes; until then getInstance returns null.
            service = ((EngineBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }

        EngineService getService() {
            return service;
        }

        void setService(EngineService service) {
            this.service = service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LibLorbevikVirtualCard.Log("EngineService onBind in");

        // Stores the current adapter state in AppSettings before the transport starts, so NFC
        // state is known from the first bind.
        nfcEngine.initNfcState();

        // Starts the transport in the background, then reports the library as initialised
        new io.reactivex.Observable<Object>() {
            @Override
            protected void subscribeActual(io.reactivex.Observer<? super Object> observer) {
                // Runs on an io thread. With no engine, nothing is signalled, so onComplete never
                // fires and library init is never reported.
                BleEngine engine = getEngine();
                if (engine != null) {
                    engine.startTransport();
                    observer.onComplete();
                }
            }
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.Observer<Object>() {
            @Override
            public void onComplete() {
                // Runs on that same io thread, because no observeOn is applied. The foreground
                // notification is posted only when the setting allows it, and always before the
                // delegate hears that init is finished.
                if (AppSettings.getInstance().isForegroundServiceEnabled()) {
                    startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.buildNotification(EngineService.this));
                }
                LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFinish();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(Object result) {
            }
        });

        LibLorbevikVirtualCard.Log("EngineService onBind out");

        // Returns at once; the transport start and the init report finish later on the io thread.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LibLorbevikVirtualCard.Log("EngineService onCreate");
        // Both engines use the application context. NfcEngine's constructor already registers its
        // adapter-state receiver, which onDestroy undoes through release.
        this.engine = new BleEngine(getApplicationContext());
        this.nfcEngine = new NfcEngine(getApplicationContext());
        // Local broadcasts with action SERVICE_EVENT go to the receiver from AppContextProvider.
        // onDestroy unregisters by that same lookup, so getServiceEventReceiver must return the
        // same object both times.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(AppContextProvider.getInstance().getServiceEventReceiver(), new IntentFilter(IntentActions.SERVICE_EVENT));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LibLorbevikVirtualCard.Log("EngineService onUnbind ");
        // Returning true makes Android call onRebind, not onBind, when clients bind again to this
        // still-alive instance.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LibLorbevikVirtualCard.Log("EngineService onDestroy");
        engine.resetBluetoothHandles();
        nfcEngine.release();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(AppContextProvider.getInstance().getServiceEventReceiver());
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Gives in-process clients direct access to the outer service instance.
     */
    public class EngineBinder extends Binder {

        EngineService getService() {
            return EngineService.this;
        }
    }
}
