/*
 * Gives the app one static entry point to a virtual card library. init stores the app delegate and
 * optional PIN, marks the app as attached, and starts the shared worker and a startup thread. Most
 * operations wrap their work in a task object and call execute() on it. The others read or write
 * the AppSettings singleton, reader and group registries, or the engine from EngineService.
 * Logging depends on the attached flag and the log settings, and the int constants are the result
 * and warning codes exposed to callers.
 */
package com.zenravel.libesmartvirtualcard.external;

import android.content.Context;
import android.util.Log;

import app.device.BleEngine;

import app.ble.CommandSender;

import core.AppContextProvider;
import core.AppSettings;
import core.AppWorker;
import core.StartupThread;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;

import app.task.ImportTask;

import install.InstallIdManager;

import registry.ReaderRegistry;
import registry.ServiceLocator;

import app.task.ReaderVersionTask;
import app.task.CardFlagTask;
import app.task.CardFlagsUpdateTask;
import app.task.CardModeTask;
import app.task.InitTransportTask;
import app.task.LibraryShutdownTask;
import app.task.NearestReaderTask;
import app.task.ReaderSerialTask;
import app.task.TransferChunkTask;

public class LibLorbevikVirtualCard {

    /**
     * The value returned by getAdvertisingState, as reported by BleEngine.
     */
    public enum AdvertisingState {
        ADVERTISING_STOP,
        ADVERTISING_LAUNCH_PROGRESS,
        ADVERTISING_START,
        ADVERTISING_STOP_PROGRESS
    }

    /**
     * Compared against AppSettings.initState; Bluetooth transport setup is allowed only in READY.
     */
    public enum LibraryInitState {
        DOWN,
        INIT,
        READY,
        ERROR
    }


    /**
     * Null unless init received a PIN buffer; the caller's array reference is kept as is.
     */
    private static byte[] pin = null;
    private static LibraryDelegate appDelegate;
    /**
     * Fallback context used by getCurrentRuntimeContext while no delegate is set.
     */
    private static Context NFCServiceContext;
    private static AppContextProvider logicHandler;
    /**
     * Set by init and setAppAttached; controls whether Log output is written.
     */
    private static boolean appAttached = false;


    public static void Log( String str ) {
        Log( "LibLorbevikVirtualCard", str );
    }

    public static void Log( String tag, String str ) {
        // When detached or logging is off, the message is dropped unless the force flag is set, in
        // which case it is written with a "?:" prefix. For example, "start" logged before init
        // with the force flag set becomes "?:start".
        if ( !appAttached || AppSettings.getInstance().getIsLogEnabled() == false ) {
            if ( AppSettings.getInstance().getIsForceLogWithoutDelegate() == false ) return;
            str = "?:" + str;
        }
        Log.d( tag, str );
    }

    public static void Log( Exception e ) {
        // Unlike the string variants, exception traces have no force-log override.
        if ( appAttached == false || AppSettings.getInstance().getIsLogEnabled() == false ) return;
        Log.d( "LibLorbevikVirtualCard", Log.getStackTraceString( e ) );
    }

    public static void setInstance( Context initContext ) {
        // Only the first non-null context is kept; later calls leave it unchanged.
        if ( NFCServiceContext == null && initContext != null ) NFCServiceContext = initContext;
    }

    public static void init( LibraryDelegate delegate ) {
        init( delegate, null );
    }

    public static void init( LibraryDelegate delegate, byte[] pinBuffer ) {
        appDelegate = delegate;
        appAttached = true;
        pin = pinBuffer;
        logicHandler = AppContextProvider.getInstance();
        // The worker is started only when it is not alive, while a new StartupThread is created
        // and started on every init call.
        if ( AppWorker.getInstance().isAlive() == false ) AppWorker.getInstance().start();
        StartupThread startupThread = new StartupThread();
        startupThread.start();
    }

    public static boolean isAppAttached() {
        return appAttached;
    }

    public static Context getCurrentRuntimeContext() {
        // The delegate's application context takes precedence once init has set a delegate.
        if ( appDelegate == null ) return NFCServiceContext;
        return appDelegate.getApplicationContext();
    }

    public static LibraryDelegate getApplicationDelegate() {
        return appDelegate;
    }

    public static boolean initBluetoothTransportAfterPermissionsGrant() {
        // Schedules the transport task only when a delegate exists and initialization is READY;
        // otherwise it logs the current state and returns false without scheduling anything.
        if ( getApplicationDelegate() != null && AppSettings.getInstance().initState == LibraryInitState.READY ) {
            new InitTransportTask( true ).execute();
            return true;
        }
        Log( "initBluetoothTransportAfterPermissionsGrant: " + AppSettings.getInstance().initState );
        return false;
    }

    public static void killContext() {
    }

    /**
     * The true flag is the only difference from shutdown, which passes false to the same task.
     */
    public static void detachFromApp() { new LibraryShutdownTask( true ).execute(); }

    public static void shutdown() { new LibraryShutdownTask( false ).execute(); }

    public static byte[] getPin() {
        return pin;
    }

    public static CardMode getCardMode() { return AppSettings.getInstance().getCardMode(); }

    public static void setCardMode( CardMode mode ) { new CardModeTask( mode ).execute(); }

    public static void setAppAttached( boolean flag ) { appAttached = flag; }

    public static void persistSettings() { AppSettings.getInstance().save(); }

    public static String getVersion() { return "1.26"; }

    public static void determineReaderVersion( String readerId ) {
        new ReaderVersionTask( readerId ).execute();
    }

    public static void determineReaderSerial( String readerId ) {
        new ReaderSerialTask( readerId ).execute();
    }

    public static int setNewPIN( byte[] oldPIN, byte[] newPIN ) {
        // Maps the boolean result to FAILURE_NO (0) on success and to FAILURE_PIN_WRONG (1)
        // otherwise.
        return RoomDB.Companion.changePin( oldPIN, newPIN ) ? FAILURE_NO : FAILURE_PIN_WRONG;
    }

    public static void lockOnNearestReader() { new NearestReaderTask().execute(); }

    public static void requestReReadConfig() {
        // Sends status for every registered reader, not only the visible ones.
        CommandSender.sendStatus( ServiceLocator.get( ReaderRegistry.class ).getReaders() );
    }

    public static int getVisibleReadersCount() {
        // Counts the visible readers by taking the length of the returned array.
        return ServiceLocator.get( ReaderRegistry.class ).getVisibleReaders().length;
    }

    public static void sendBinary( String readerIdentifier, byte[] chunk ) {
        new TransferChunkTask( readerIdentifier, chunk ).execute();
    }

    public static void setContinuousRssi( boolean continuousRssiEnabled ) {
        new CardFlagTask( continuousRssiEnabled ).execute();
    }

    public static void setUserIdSendEnabled( boolean isEnabled ) { AppSettings.getInstance().setUserIdSendEnabled( isEnabled ); }

    /**
     * Registers with a null MIME type.
     */
    public static void doExport( String groupId ) {
        InstallIdManager.register( groupId, null );
    }

    public static void doExport( String groupId, String mimeType ) {
        InstallIdManager.register( groupId, mimeType );
    }

    /**
     * The two import types, followed by the import start, stop and error codes, are separate
     * groups that reuse the values 1 and 2.
     */
    public static final int EKIF_IMPORT_TYPE = 1;
    public static final int ESIF_IMPORT_TYPE = 2;
    public static final int IMPORT_START = 1;
    public static final int IMPORT_STOP = 2;
    public static final int IMPORT_ERROR = 3;

    public static void doImport( int type, byte[] buf ) { new ImportTask( type, buf ).execute(); }

    public static void setExpirationCheckStrategyFast( boolean isUserActivity ) {
        // Passes isUserActivity through and always passes true as the second argument.
        ComponentRegistry.getInstance( GroupRepository.class ).startExpirationCheck( isUserActivity, true );
    }

    public static boolean isExpirationCheckStrategyFast() {
        return ComponentRegistry.getInstance( GroupRepository.class ).isImmediateCheck();
    }

    public static void startAdvertise() {
        Log( "global advertisement start from external call" );
        // Passes null to advertiseIfIdle.
        EngineService.getInstance().getEngine().advertiseIfIdle( null );
    }

    public static void stopAdvertise() {
        EngineService.getInstance().getEngine().requestStopAdvertise();
    }

    public static boolean isBluetoothTransportReady() { return EngineService.getInstance().getEngine().isAdvertisingAllowed(); }

    public static void switchAdvertiseByActiveGroupCondition() {
        AppContextProvider.switchAdvertiseByActiveGroupCondition();
    }

    public static void provideCollisionDelay( int delay ) {
        AppSettings.getInstance().setCollisionDelay( delay );
    }

    public static void setZoneRssiValue( byte rssiValue ) {
        new CardFlagsUpdateTask( rssiValue ).execute();
    }

    public static AdvertisingState getAdvertisingState() {
        return BleEngine.currentAdvertisingState();
    }

    public static boolean isAdvertisementStarted() {
        return BleEngine.isAdvertising();
    }

    /**
     * Failure codes 0 to 9; note that HCE_NOT_SUPPORTED is 2 and PIN_REQUIRED is 3, so their
     * declaration order does not match their values.
     */
    public static final int FAILURE_NO = 0;
    public static final int FAILURE_PIN_WRONG = 1;
    public static final int FAILURE_PIN_REQUIRED = 3;
    public static final int FAILURE_HCE_NOT_SUPPORTED = 2;
    public static final int FAILURE_BLE_NOT_SUPPORTED = 4;
    public static final int FAILURE_PERMISSION_REQUIRED = 5;
    public static final int FAILURE_UNABLE_TO_RUN_FROM_EXTERNAL_SD = 6;
    public static final int FAILURE_UNABLE_TO_START_SERVICE = 7;
    public static final int FAILURE_SERVICE_NOT_STARTED = 8;
    public static final int FAILURE_NO_BLE_ENGINE = 9;

    /**
     * Warnings start at 1001, so they cannot clash with the failure codes 0 to 9.
     */
    public static final int WARNING_NFC_PERMISSION_MISSED = 1001;
    public static final int WARNING_BLUETOOTH_PERMISSION_MISSED = 1002;
    public static final int WARNING_UNABLE_TO_OBTAIN_BLUETOOTH_GATT = 1003;
    public static final int WARNING_NOTIFICATIONS_PERMISSION_MISSED = 1004;

}
