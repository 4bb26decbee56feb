/*
 * Runs library initialisation in a fixed order. It marks the state INIT, rejects an install on
 * external storage, and reports missing NFC and notification capabilities as warnings. It then
 * opens the database, starts or resumes the BLE transport, and settles the card mode. Coded
 * failures travel as ErrorCodeException and end in onLibraryInitFailed with state ERROR, while any
 * other exception maps to FAILURE_UNABLE_TO_START_SERVICE.
 */
package app.task;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.controller.service.NfcEngine;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.LibraryInitState;

import app.card2.NotificationHelper;
import app.device.BleEngine;
import core.AppSettings;

public class InitTask extends BackgroundTask {

    @Override
    protected void doInBackground() {

        try {
            // The state stays INIT through all the checks and changes only at the end; if neither
            // transport is available, it remains INIT.
            AppSettings.getInstance().setInitState(LibraryInitState.INIT);

            PackageManager pm = LibLorbevikVirtualCard.getCurrentRuntimeContext().getPackageManager();

            // fail when the app is installed on external storage
            try {
                PackageInfo packageInfo = pm.getPackageInfo(LibLorbevikVirtualCard.getCurrentRuntimeContext().getPackageName(), 0);
                boolean onExternalStorage = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                if (onExternalStorage) {
                    // This is thrown inside the inner try but is not a NameNotFoundException, so
                    // it reaches the outer catch and fails init with this code.
                    throw new ErrorCodeException(LibLorbevikVirtualCard.FAILURE_UNABLE_TO_RUN_FROM_EXTERNAL_SD);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package entry is only logged, and initialisation continues.
                LibLorbevikVirtualCard.Log(e);
            }

            // check if BLE capable
            BluetoothManager btManager = (BluetoothManager) LibLorbevikVirtualCard.getCurrentRuntimeContext().getSystemService(Context.BLUETOOTH_SERVICE);

            // Starts as true and is replaced by the permission check only when an adapter exists
            // and is enabled; no manager, no adapter or a disabled adapter leaves it true.
            boolean btAvailable = true;
            if (btManager != null
                    && btManager.getAdapter() != null
                    && btManager.getAdapter().isEnabled()) {
                btAvailable = BleEngine.hasBluetoothPermissions();
            }
            boolean nfcAvailable = NfcEngine.hasNfcPermission();
            if (!LibLorbevikVirtualCard.getApplicationDelegate().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
                LibLorbevikVirtualCard.Log("NFC warn");
                LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibLorbevikVirtualCard.FAILURE_HCE_NOT_SUPPORTED);
            }
            else if (!nfcAvailable) {
                // The NFC permission warning is raised only when the device supports host card
                // emulation; otherwise the HCE warning is raised instead.
                LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibLorbevikVirtualCard.WARNING_NFC_PERMISSION_MISSED);
            }
            if (!NotificationHelper.canPostNotifications()) {
                LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibLorbevikVirtualCard.WARNING_NOTIFICATIONS_PERMISSION_MISSED);
            }
            // The database is opened with the PIN as a string when one is set, or with null
            // otherwise; an already open database is left as it is.
            if (!RoomDB.Companion.isOpen()) {
                if (LibLorbevikVirtualCard.getPin() != null) {
                    RoomDB.Companion.getDatabase(LibLorbevikVirtualCard.getCurrentRuntimeContext(), new String(LibLorbevikVirtualCard.getPin()));
                } else {
                    RoomDB.Companion.getDatabase(LibLorbevikVirtualCard.getCurrentRuntimeContext(), null);
                }
            }

            // If the database is still closed after the open attempt, the PIN step failed:
            // DEFAULT_PIN_ERROR asks for a PIN, and any other state reports a wrong PIN.
            if (!RoomDB.Companion.isOpen()) {
                if (RoomDB.Companion.getState() == RoomDB.PinState.DEFAULT_PIN_ERROR) {
                    throw new ErrorCodeException(LibLorbevikVirtualCard.FAILURE_PIN_REQUIRED);
                } else {
                    throw new ErrorCodeException(LibLorbevikVirtualCard.FAILURE_PIN_WRONG);
                }
            } else {
                if (AppSettings.getInstance().isBluetoothEnabled()) {
                    if (EngineService.getInstance() == null) {
                        // When the service has to be started here, onLibraryInitFinish is not
                        // called on this path.
                        EngineService.startService();
                    } else {
                        BleEngine engine = EngineService.getInstance().getEngine();
                        if (engine != null) {
                            LibLorbevikVirtualCard.Log("start transport init task");
                            engine.startTransport();
                        }
                        // This is called even when the service has no engine and no transport was
                        // started.
                        LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFinish();
                    }
                } else {
                    LibLorbevikVirtualCard.Log("BLE1 warn");
                    LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitWarning(4);
                    LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFinish();
                }
                // Only an UNDETERMINED card mode is replaced with TOUCH_AS_CARD; a mode that is
                // already chosen is kept.
                if (AppSettings.getInstance().getCardMode() == CardMode.UNDETERMINED) {
                    AppSettings.getInstance().setCardMode(CardMode.TOUCH_AS_CARD);
                }
                if (btAvailable || nfcAvailable) {
                    AppSettings.getInstance().setInitState(LibraryInitState.READY);
                }
            }
        } catch (ErrorCodeException e) {
            // Must be caught before Exception, since ErrorCodeException is a RuntimeException; any
            // other exception fails init as a service that could not start.
            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFailed(e.code);
            AppSettings.getInstance().setInitState(LibraryInitState.ERROR);
        } catch (Exception e) {
            LibLorbevikVirtualCard.Log(e);
            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFailed(LibLorbevikVirtualCard.FAILURE_UNABLE_TO_START_SERVICE);
            AppSettings.getInstance().setInitState(LibraryInitState.ERROR);
        }
    }
}
