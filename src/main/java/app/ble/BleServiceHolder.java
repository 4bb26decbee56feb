/*
 * Builds, once, the GATT service that the server callback and the command sender share. The
 * private constructor assembles a primary service whose UUID comes from the app's string
 * resources. It holds a writable message characteristic and a notify-only command characteristic
 * that carries a CCCD so readers can subscribe. getInstance hands out the single holder, and
 * CommandSender writes each frame into the command characteristic it returns.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zenravel.libesmartvirtualcard.R;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.UUID;

/**
 * The GATT service the readers talk to: one primary service (serviceUuid = R.string.bleServiceId) with a
 * characteristic the reader writes its messages to and one the phone notifies its commands on.
 */
public class BleServiceHolder {

    /** Reader -> phone: the reader writes its messages here. */
    public static final UUID MESSAGE_UUID = UUID.fromString("3f1c0a52-7d4e-4b8a-9c21-5e0d7a1b0001");
    /** Phone -> reader: commands are notified here. */
    public static final UUID COMMAND_UUID = UUID.fromString("3f1c0a52-7d4e-4b8a-9c21-5e0d7a1b0002");
    /** The standard Client Characteristic Configuration descriptor, so a reader can subscribe. */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Read when the class is initialized, so the library's runtime context must be set before
     * BleServiceHolder is first used.
     */
    public static String serviceUuid = LibLorbevikVirtualCard.getCurrentRuntimeContext().getString(R.string.bleServiceId);

    private static BleServiceHolder instance;

    private final BluetoothGattService service;

    private BleServiceHolder() {
        // UUID.fromString throws IllegalArgumentException when the resource string is not a valid
        // UUID.
        service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Both write kinds are allowed, so a reader may write with or without a response;
        // BleServerCallback answers only when one is requested.
        service.addCharacteristic(new BluetoothGattCharacteristic(MESSAGE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this descriptor a reader could not enable notifications, and
        // onDescriptorWriteRequest would never mark it notified.
        command.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
    }

    public static synchronized BleServiceHolder getInstance() {
        if (instance == null) {
            instance = new BleServiceHolder();
        }
        return instance;
    }

    public BluetoothGattService getService() {
        return service;
    }

    /** The characteristic the phone notifies its commands on. */
    public BluetoothGattCharacteristic getCommandCharacteristic() {
        // This one characteristic object is shared by every reader, which is why transmit locks on
        // it while setting its value.
        return service.getCharacteristic(COMMAND_UUID);
    }
}
