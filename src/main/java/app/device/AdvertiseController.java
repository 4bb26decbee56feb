/*
 * Starts and stops the BLE advertisement that lets a peer find the GATT server that BleEngine
 * owns. createSubscription wraps beginAdvertising in a replaying connectable stream, and connect()
 * runs it. beginAdvertising builds the settings and either beacon manufacturer data or a service
 * UUID with a random tail, resets the server's services, adds the holder's service and hands the
 * request to the platform. The platform's answer comes back through advertiseCallback to the
 * observer stored in startCallback, as a started signal or an AdvertiseException carrying the
 * platform error code. stopAdvertisement tears this down and closes the GATT server.
 */
package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Intent;
import android.os.ParcelUuid;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.BleServiceHolder;
import app.card2.HexUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.Observer;
import com.zenravel.libesmartvirtualcard.R;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

import org.spongycastle.crypto.digests.GOST3411Digest;
import org.spongycastle.crypto.prng.DigestRandomGenerator;

class AdvertiseController {
    /**
     * Observer of the most recent start attempt; it is set first in beginAdvertising and read
     * later, on another thread, by advertiseCallback, so only the latest attempt gets the result.
     */
    private Observer<? super Void> startCallback;
    /**
     * One shared instance is used to both start and stop; the platform matches stopAdvertising to
     * the advertisement by this callback object.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            LibLorbevikVirtualCard.Log("Advertising failed:" + errorCode);

            // The platform error code rides inside AdvertiseException so that BleEngine's onError
            // can pull it back out and pass it to reportAdvertiseFailure.
            getStartCallback(AdvertiseController.this).onError(new BleEngine.AdvertiseException(errorCode));
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            LibLorbevikVirtualCard.Log("Advertising started");

            // This is the only started signal; BleEngine's observer reacts to it by setting
            // ADVERTISING_START.
            getStartCallback(AdvertiseController.this).onNext(null);
        }
    };

    private final BleEngine engine;

    /**
     * Replaying stream from the latest createSubscription call; it is null until that call is
     * made.
     */
    private ConnectableObservable<Void> subscription;


    AdvertiseController(BleEngine engine) {
        this.engine = engine;
    }

    /**
     * Without a GATT server or an engine service instance, this returns after an error signal to
     * the observer.
     */
    @SuppressLint("MissingPermission")
    private void beginAdvertising(final Observer<? super Void> callback) {

        // Stored before any check so that both the asynchronous platform callback and the failure
        // signal at the end of this method reach this observer.
        startCallback = callback;

        if (engine.gattServer == null || EngineService.getInstance() == null) {
            callback.onError(new BleEngine.AdvertiseException(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR));
            return;
        }

        // The advertisement is connectable so that a peer can open a connection to the GATT server
        // whose service is added further down.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(
                        AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build();

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(false)
                .setIncludeDeviceName(false);

        // A non-empty beaconServiceId resource selects beacon manufacturer data; an empty one
        // selects a service UUID advertisement instead.
        String beaconUuidString = EngineService.getInstance().getResources().getString(R.string.beaconServiceId);
        if (beaconUuidString.length() > 0) {

            // Beacon payload: type, length, 16-byte UUID, major, minor, measured power
            byte[] beaconBytes = new byte[23];
            int iter = 0;
            beaconBytes[iter++] = 2;
            // 0x15 is 21, the number of bytes that follow: 16 UUID, 2 major, 2 minor and 1
            // measured power, which fills the 23-byte array exactly.
            beaconBytes[iter++] = 0x15;

            UUID uuid = UUID.fromString(beaconUuidString);
            // ByteBuffer is big-endian by default, so the bytes come out in the same order as the
            // hex digits of the textual UUID.
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
            byteBuffer.putLong(uuid.getMostSignificantBits());
            byteBuffer.putLong(uuid.getLeastSignificantBits());

            System.arraycopy(byteBuffer.array(), 0, beaconBytes, iter, byteBuffer.array().length);
            iter += byteBuffer.array().length;

            // Major is written as the two bytes 0 and 1, which is 1 read big-endian; minor follows
            // as 0.
            beaconBytes[iter++] = 0;
            beaconBytes[iter++] = 1;

            beaconBytes[iter++] = 0;
            beaconBytes[iter++] = 0;
            beaconBytes[iter++] = (byte) 0xbc;

            LibLorbevikVirtualCard.Log("Advertisement with data:" + HexUtils.toHex(beaconBytes));

            dataBuilder.addManufacturerData(76, beaconBytes);


        } else {
            String bleServiceUuid = EngineService.getInstance().getResources().getString(R.string.bleServiceId);

            // Six random bytes give 12 hex digits, the same length as the UUID tail they replace.
            byte[] myUuidPadding = new byte[6];
            String myUuidMacSuffix = "000000000000";

            // Replace the last 12 hex digits of the service UUID with a random suffix
            int maxIteration = 5;
            int iter = 0;
            // Each of up to five tries builds a fresh generator seeded only with the current time
            // in milliseconds. The loop stops as soon as the suffix differs from the resource's
            // own last 12 characters; if all five match, the fifth suffix is still used.
            while (iter < maxIteration) {
                iter++;
                DigestRandomGenerator iRandomGenerator = new
                        DigestRandomGenerator(new GOST3411Digest());
                iRandomGenerator.addSeedMaterial(
                        Calendar.getInstance().getTimeInMillis());
                iRandomGenerator.nextBytes(myUuidPadding);

                myUuidMacSuffix = HexUtils.toHex(myUuidPadding);

                if (!myUuidMacSuffix
                        .equals(bleServiceUuid.substring(bleServiceUuid.length() - 12)))
                    break;
            }
            // For a 36-character UUID such as aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee, substring(0,
            // 24) keeps "aaaaaaaa-bbbb-cccc-dddd-", and the 12 new hex digits are appended to
            // that.
            bleServiceUuid =
                    bleServiceUuid.substring(0, bleServiceUuid.length() - 12) + myUuidMacSuffix;

            LibLorbevikVirtualCard.Log("Advertisement with uuid:" + bleServiceUuid);
            dataBuilder.addServiceUuid(ParcelUuid.fromString(bleServiceUuid.toUpperCase()));
        }

        AdvertiseData data = dataBuilder.build();


        // Removes a service left over from an earlier start, stopping its advertisement if needed,
        // so the service added below is not registered twice.
        engine.clearGattServer();

        LibLorbevikVirtualCard.Log("Current Gatt Services count (after prepare): " + engine.gattServer.getServices().size());

        // The advertiser is fetched lazily and stays null without permissions, which leads to the
        // internal-error signal at the end.
        if (engine.advertiser == null && engine.bluetoothAdapter != null) {
            engine.advertiser = BleEngine.hasBluetoothPermissions() ? engine.bluetoothAdapter.getBluetoothLeAdvertiser() : null;
        }

        BleServiceHolder serviceHolder = BleServiceHolder.getInstance();

        // Advertising starts only when the holder, its service and an advertiser all exist; any
        // missing piece falls through to the error below.
        if (serviceHolder != null) {
            BluetoothGattService service = serviceHolder.getService();
            if (service != null) {
                engine.gattServer.addService(service);
                if (engine.advertiser != null) {
                    LibLorbevikVirtualCard.Log("Try start advertising with:");
                    for (BluetoothGattService s : engine.gattServer.getServices()) {
                        LibLorbevikVirtualCard.Log("\t service: " + s.getUuid());

                        for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                            LibLorbevikVirtualCard.Log("\t\t characteristic: " + ch.getUuid());
                        }
                    }
                    // Returning here leaves the outcome to advertiseCallback; no signal is sent
                    // from this method.
                    engine.advertiser.startAdvertising(settings, data, advertiseCallback);
                    return;
                }
            }
        }

        startCallback.onError(new BleEngine.AdvertiseException(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR));

    }

    /**
     * Each call replaces the stored stream. Nothing runs until connect() triggers subscribeActual
     * and beginAdvertising, and replay() keeps the emitted signals so that observers added later
     * through subscribeAdvertising still receive them.
     */
    public ConnectableObservable<Void> createSubscription() {
        subscription = new Observable<Void>() {
            @Override
            protected void subscribeActual(final Observer<? super Void> callback) {
                beginAdvertising(callback);
            }
        }.replay();
        return subscription;
    }

    public ConnectableObservable<Void> getSubscription() {
        return subscription;
    }

    /**
     * Looks up the service by BleServiceHolder.serviceUuid. If it is present, the running
     * advertisement is stopped first, then the service is removed; if removal reports false, every
     * service is cleared.
     */
    public void clearPreviousServices() {

        BluetoothGattService service = engine.gattServer.getService(UUID.fromString(BleServiceHolder.serviceUuid));
        if (service != null) {
            LibLorbevikVirtualCard.Log("Previous services found");

            if (BleEngine.isAdvertising()) {
                LibLorbevikVirtualCard.Log("Still advertising. Try to stop advertisement ...");
                engine.advertiser.stopAdvertising(advertiseCallback);
            }
            LibLorbevikVirtualCard.Log("Remove previous service: " + service);
            boolean result = engine.gattServer.removeService(service);
            LibLorbevikVirtualCard.Log("Previous service removal result:" + result);
            if (!result) {
                LibLorbevikVirtualCard.Log("Try to cleanup all services...");
                engine.gattServer.clearServices();
            }

        } else {
            LibLorbevikVirtualCard.Log("No previous services found");
        }
    }

    /**
     * Needs both the GATT server and the advertiser. Permissions and the adapter gate only the
     * connection cancel, the stop call and the broadcast. closeGattServer runs whenever both
     * handles exist and leaves gattServer null, so the next start has to initialize Bluetooth
     * again.
     */
    void stopAdvertisement() {
        LibLorbevikVirtualCard.Log("Try to stop advertisement...");
        if (engine.gattServer != null && engine.advertiser != null) {
            if (BleEngine.hasBluetoothPermissions()) {
                if (engine.bluetoothAdapter != null) {
                    engine.cancelConnections();
                    engine.advertiser.stopAdvertising(advertiseCallback);
                    LibLorbevikVirtualCard.Log("Advertising stop");
                    Intent intent = new Intent(IntentActions.BLE_SERVICE_EVENT);
                    intent.putExtra("BLE_State", IntentActions.BLE_ADVERTISEMENT_STOPED);
                    LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
                }
            }
            engine.closeGattServer();
        }
    }

    /**
     * Static accessors let the anonymous callback and BleEngine reach private members.
     */
    static Observer<? super Void> getStartCallback(AdvertiseController advertiseController) {
        return advertiseController.startCallback;
    }

    static void beginAdvertisingWith(AdvertiseController advertiseController, Observer<? super Void> observer) {
        advertiseController.beginAdvertising(observer);
    }
}
