/*
 * Encodes phone-to-reader commands and sends them as GATT notifications, with at most one in
 * flight per reader. Each send stores the frame as the reader's last command, then transmits it at
 * once if the reader is idle or queues it if busy. The busy flag and the queue live on the
 * ReaderDevice and are guarded by locking that object. When BleServerCallback learns a
 * notification went out it calls sendNext, and a frame that could not be notified calls sendNext
 * directly, so a failed send does not stall the queue.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.reader.ReaderDevice;

/**
 * Phone -> reader commands. Each command is one frame, notified on BleServiceHolder's command
 * characteristic: the command byte, then its data. A reader gets one frame at a time; the others wait in
 * its commandsQueue until the previous notification was sent (BleServerCallback.onNotificationSent).
 */
public class CommandSender {

    /** Status: flags (bit 0 continuous RSSI, bit 1 auto open), tap area, notification area. */
    public static final byte CMD_STATUS = 0x01;
    /** Ask the reader for its version (it answers 0x87). */
    public static final byte CMD_CONFIRM = 0x02;
    /** Ask the reader for its serial (it answers 0x80). */
    public static final byte CMD_START = 0x03;
    /** Close the current exchange. */
    public static final byte CMD_STOP = 0x04;
    /** End the session: 1 byte, 1 when the reader's flag bit 0 was set, else 0. */
    public static final byte CMD_END = 0x05;
    /** The credential for the known group: the session bytes (trailer / config id); answered by 0x90 or 0x98. */
    public static final byte CMD_SETUP = 0x06;
    /** Tell a reader without a group to disconnect. */
    public static final byte CMD_DISCONNECT = 0x07;
    /** One frame of app data: frames left after this one, then up to CHUNK_SIZE data bytes. */
    public static final byte CMD_CHUNK = 0x08;
    /** Zone config: tap area, notification area. */
    public static final byte CMD_ZONE = 0x09;

    /** Data bytes per chunk frame, so a frame is 20 bytes (the default ATT MTU of 23 less 3). */
    public static final int CHUNK_SIZE = 18;

    /**
     * Puts the command byte first; a null data array, such as a session without bytes, gives a
     * one-byte frame.
     */
    private static byte[] frame(byte command, byte... data) {
        byte[] frame = new byte[1 + (data != null ? data.length : 0)];
        frame[0] = command;
        if (data != null) {
            System.arraycopy(data, 0, frame, 1, data.length);
        }
        return frame;
    }

    public static void sendStatus(ReaderDevice reader) {
        // For example continuous RSSI on and auto open off give flags 0x01; both on give 0x03.
        int flags = (reader.isContinuousRssi() ? 0x01 : 0) | (reader.isAutoOpen() ? 0x02 : 0);
        // Tx power and hop count are narrowed to their low eight bits.
        send(reader, frame(CMD_STATUS, (byte) flags, (byte) reader.getTxPower(), (byte) reader.getHopCount()));
    }

    public static void sendStatus(ReaderDevice[] readers) {
        for (ReaderDevice reader : readers) {
            sendStatus(reader);
        }
    }

    public static void sendConfirm(ReaderDevice reader) {
        send(reader, frame(CMD_CONFIRM));
    }

    public static void sendStart(ReaderDevice reader) {
        send(reader, frame(CMD_START));
    }

    public static void sendStop(ReaderDevice reader) {
        send(reader, frame(CMD_STOP));
    }

    public static void sendEnd(ReaderDevice reader, boolean flag) {
        send(reader, frame(CMD_END, (byte) (flag ? 1 : 0)));
    }

    public static void sendSetup(ReaderDevice reader) {
        // Requires the reader to have a session; a null session throws NullPointerException here.
        send(reader, frame(CMD_SETUP, reader.getSession().getBytes()));
    }

    public static void sendDisconnect(ReaderDevice reader) {
        send(reader, frame(CMD_DISCONNECT));
    }

    public static void updateZone(ReaderDevice reader) {
        send(reader, frame(CMD_ZONE, (byte) reader.getTxPower(), (byte) reader.getHopCount()));
    }

    /** Splits the data into chunk frames; each frame sent broadcasts TRANSFER_NEXT_CHUNK. */
    public static void sendChunked(ReaderDevice reader, byte[] data) {
        // Ceiling division: 40 bytes give (40 + 17) / 18 = 3 frames, and empty data gives 0
        // frames, so nothing is sent.
        int frames = (data.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < frames; i++) {
            // Every frame but the last carries 18 data bytes: 40 bytes split into 18, 18 and 4,
            // giving frames of 20, 20 and 6 bytes.
            byte[] frame = new byte[2 + Math.min(CHUNK_SIZE, data.length - i * CHUNK_SIZE)];
            frame[0] = CMD_CHUNK;
            // A countdown that reaches 0 on the last frame: with 3 frames the values are 2, 1, 0.
            frame[1] = (byte) (frames - 1 - i);
            System.arraycopy(data, i * CHUNK_SIZE, frame, 2, frame.length - 2);
            // Each chunk goes through send, so the chunks queue behind one another in order.
            send(reader, frame);
        }
    }

    /**
     * The frame is recorded as the last command even when it is only queued.
     */
    private static void send(ReaderDevice reader, byte[] frame) {
        synchronized (reader) {
            reader.setLastCommandBuffer(frame);
            // The check and setBusy happen under one lock, so two threads cannot both find the
            // reader idle and notify at once.
            if (reader.getBusy()) {
                reader.getCommandsQueue().add(frame);
                return;
            }
            reader.setBusy(true);
        }
        // Runs outside the reader lock; the busy flag already holds the slot for this frame.
        transmit(reader, frame);
    }

    /** The previous frame to this reader is done: send its next queued frame, if any. */
    static void sendNext(ReaderDevice reader) {
        byte[] frame;
        synchronized (reader) {
            // Busy is cleared first, so with an empty queue the next send transmits at once.
            reader.setBusy(false);
            if (!reader.getHasQueuedCommands()) {
                return;
            }
            // Polled under the same lock that send uses to add, so frames leave in the order they
            // were queued and none is taken twice.
            frame = (byte[]) reader.getCommandsQueue().poll();
            reader.setBusy(true);
        }
        transmit(reader, frame);
    }

    /**
     * The false argument asks for a notification rather than an indication; the returned flag only
     * says whether it was started.
     */
    private static void transmit(ReaderDevice reader, byte[] frame) {
        boolean sent = false;
        EngineService service = EngineService.getInstance();
        BluetoothGattServer server = service != null ? service.getEngine().getGattServer() : null;
        if (server != null && reader.getBluetoothDevice() != null) {
            BluetoothGattCharacteristic characteristic = BleServiceHolder.getInstance().getCommandCharacteristic();
            // The shared characteristic's value is set and notified under one lock, so another
            // reader's frame cannot replace it in between.
            synchronized (characteristic) {
                characteristic.setValue(frame);
                sent = server.notifyCharacteristicChanged(reader.getBluetoothDevice(), characteristic, false);
            }
        }
        // The chunk event is broadcast for every chunk frame that reaches transmit, whether or not
        // the notification went out.
        if (frame[0] == CMD_CHUNK) {
            LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
                    .sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT).putExtra("TRANSFER_NEXT_CHUNK", true));
        }
        // When the GATT server is missing, transmit and sendNext call each other once per queued
        // frame until the queue is empty.
        if (!sent) {
            // no onNotificationSent follows: go on with the next queued frame
            sendNext(reader);
        }
    }
}
