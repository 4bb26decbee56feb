/*
 * Receives the GATT server events of the reader-facing service. A write on a characteristic is
 * parsed by MessageParser into one reader message, which runs against that device's ReaderDevice;
 * the reader's timestamp is then refreshed and, when asked, a success response goes back. A
 * descriptor write sets the reader's notification flag. A sent notification frees that reader so
 * CommandSender can transmit its next queued frame, so writes and notifications share the one
 * ReaderDevice per device.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;

import java.util.Arrays;
import java.util.Calendar;

import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import app.reader.ReaderDevice;
import app.reader.message.BaseReaderMessage;
import app.reader.message.MessageParser;
import registry.ReaderRegistry;
import registry.ServiceLocator;

/**
 * GATT server callback: each write of a reader is one reader message (MessageParser) executed for that
 * device's ReaderDevice; a sent notification lets the next queued command of that reader go out.
 */
public class BleServerCallback extends BluetoothGattServerCallback {

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls build only one
     * callback.
     */
    private static BleServerCallback instance;

    public static synchronized BleServerCallback getInstance() {
        if (instance == null) {
            instance = new BleServerCallback();
        }
        return instance;
    }

    // the registered reader of this device (created and registered when new); commands go to its device
    private static ReaderDevice readerOf(BluetoothDevice device) {
        // The device is set again on every event because transmit skips a reader whose
        // BluetoothDevice is null.
        ReaderDevice reader = ComponentRegistry.getInstance(ReaderRepository.class).getReader(device);
        reader.setBluetoothDevice(device);
        return reader;
    }

    /**
     * Answers with GATT_SUCCESS, the same offset and no value; when the engine service or its GATT
     * server is missing, no response is sent.
     */
    private static void respond(BluetoothDevice device, int requestId, int offset) {
        EngineService service = EngineService.getInstance();
        BluetoothGattServer server = service != null ? service.getEngine().getGattServer() : null;
        if (server != null) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                             boolean responseNeeded, int offset, byte[] value) {
        ReaderDevice reader = readerOf(device);
        // A null result means the bytes formed no known message; the timestamp and the response
        // still follow.
        BaseReaderMessage message = MessageParser.parse(value, reader);
        if (message != null) {
            message.execute();
        }
        // seen now (after the message, which may restore the stored LAST_SEEN); readers unseen for 30 s are dropped
        reader.setTimestamp(Calendar.getInstance().getTimeInMillis());
        if (responseNeeded) {
            respond(device, requestId, offset);
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Only an exact match with the enable-notification value turns the flag on; the disable
        // value, any other bytes or null clear it.
        readerOf(device).setNotified(Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
        if (responseNeeded) {
            respond(device, requestId, offset);
        }
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        // Found by address only, with nothing created, so a notification for an unknown device is
        // ignored.
        ReaderDevice reader = ServiceLocator.get(ReaderRegistry.class).findReader(device.getAddress());
        if (reader != null) {
            // Clears the reader's busy flag and sends its next queued frame, keeping at most one
            // notification in flight per reader.
            CommandSender.sendNext(reader);
        }
    }
}
