/*
 * Plays a BLE reader against the library's GATT server: write() delivers a characteristic write
 * request on the message characteristic through the Robolectric shadow and then idles the main
 * looper so the handling finishes. The library's replies are read back from the command
 * characteristic (notified) or from a reader's last command buffer, and its broadcasts from one
 * events list. That list is shared with the harness and is also filled by a local receiver for
 * nearest-reader selection. setUp runs init before it captures the server, because the engine
 * exists only after init.
 */
package app.ble;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LibraryHarness.await;
import static testsupport.LibraryHarness.worker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import app.card.ConnState;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card.data.ReaderRepository;
import app.reader.Group2;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;
import testsupport.LibraryHarness;

/** The reader side: a test plays the reader by writing its messages to the library's GATT server. */
@RunWith(RobolectricTestRunner.class)
public class BleReaderTest {
    /**
     * Two reader addresses; the tests tell readers apart by these and by the eight-character
     * reader ids in card-id messages.
     */
    private static final String A = "AA:BB:CC:00:00:01", B = "AA:BB:CC:00:00:02";
    /**
     * insertGroup stores this identifier, so 0x84 and 0x88 messages carrying bytes 1..5 match the
     * stored group.
     */
    private static final String GROUP = "0102030405"; // card id 01 02 03 04 05 as the readers send it

    private final LibraryHarness lib = new LibraryHarness();
    /**
     * This refers to the harness's list, so lib must be declared first; field initializers run in
     * order, and reordering them would read a null harness.
     */
    private final List<Intent> events = lib.events;
    /**
     * Registered on LocalBroadcastManager in setUp and removed in tearDown, so the
     * NEAREST_READER_SELECTED intents land in the same events list.
     */
    private final BroadcastReceiver nearest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent);
        }
    };
    /**
     * Set in setUp after init, because only then does the service have an engine with a GATT
     * server.
     */
    private BluetoothGattServer server;

    @Before
    public void setUp() {
        lib.init();
        server = lib.service.getEngine().getGattServer();
        LocalBroadcastManager.getInstance(lib.app).registerReceiver(nearest,
                new IntentFilter(IntentActions.NEAREST_READER_SELECTED));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(lib.app).unregisterReceiver(nearest);
        lib.close();
    }

    // ---- helpers ----

    /** The reader at this address writes a message (type byte first) and asks for a response. */
    private void write(String address, int... message) throws Exception {
        // Each int is cast to a byte, so values such as 0xD0 and 0xFF fit in a message and arrive
        // negative.
        byte[] value = bytes(message);
        worker(() -> {
            // Request id 1, not a prepared write, response needed, offset 0; the response flag is
            // why every write, including the ignored ones, gets an answer.
            shadowOf(server).notifyOnCharacteristicWriteRequest(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), 1,
                    BleServiceHolder.getInstance().getService().getCharacteristic(BleServiceHolder.MESSAGE_UUID),
                    false, true, 0, value);
            return null;
        });
        // Runs the main-thread work queued by the write before the caller checks results.
        shadowOf(getMainLooper()).idle();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // The cast keeps the low eight bits: 240 becomes -16, and 0x01FF would become -1.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static ReaderDevice reader(String address) {
        // Looks the reader up by its address; the result is null once the reader has been removed
        // as lost.
        return ServiceLocator.get(ReaderRegistry.class).findReader(address);
    }

    /** The last command the phone notified. */
    private static byte[] notified() {
        // Returns the last value set on the command characteristic, whichever reader it went to,
        // unlike a reader's own getLastCommandBuffer.
        return BleServiceHolder.getInstance().getCommandCharacteristic().getValue();
    }

    private Intent event(String extra) {
        // Waits until any recorded intent has the extra and returns the first such one, which is
        // why tests clear events before they expect the same extra again.
        await(() -> count(extra) > 0);
        for (Intent i : events) if (i.hasExtra(extra)) return i;
        return null;
    }

    private long count(String extra) {
        return events.stream().filter(i -> i.hasExtra(extra)).count();
    }

    private static void insertGroup() throws Exception {
        Group2 group = new Group2();
        group.setIdentifier(GROUP);
        group.setEnabled(true);
        // The tap area 240 and notification area 250 set next reappear in the CMD_STATUS bytes and
        // the nearest-reader intent.
        group.setKeyData(bytes(0x11, 0x22));
        group.setDefTapArea(240);
        group.setDefNotificationArea(250);
        worker(() -> {
            ComponentRegistry.getInstance(GroupRepository.class).insertGroup(group);
            return null;
        });
    }

    /** A card id message 0x88: rssi, 8-byte reader id, card id 01..05, config id, flags. */
    private void cardId(String address, int rssi, String readerId, int flags, int... config) throws Exception {
        // The reader id must have at least eight characters and config at least three values. For
        // "READER01" the message is 20 bytes: 0x88, rssi, the eight id bytes, 0, bytes 1..5, three
        // config bytes, flags.
        byte[] id = readerId.getBytes();
        write(address, 0x88, rssi, id[0], id[1], id[2], id[3], id[4], id[5], id[6], id[7], 0,
                1, 2, 3, 4, 5, config[0], config[1], config[2], flags);
    }

    // ---- jobs ----

    @Test
    public void eachReaderMessageHasItsEffect() throws Exception {
        // 0x87 numeric version: article, four big-endian shorts
        write(A, 0x87, 0x81, 'A', 'R', 'T', 0, 1, 0, 2, 0, 3, 0, 4);
        // The four big-endian shorts 0x0001, 0x0002, 0x0003 and 0x0004 are joined with dots.
        Intent version = event("READER_VERSION_DETERMINED");
        assertEquals("1.2.3.4", version.getStringExtra("READER_VERSION"));
        assertEquals(A, version.getStringExtra("READER_ID"));
        // Each write gets one response.
        assertEquals(1, shadowOf(server).getResponses().size());
        assertEquals(1, LibLorbevikVirtualCard.getVisibleReadersCount());
        events.clear();
        write(A, 0x87, 0x81, 'A', 'R', 'T', 0, 0x80, 1, 0xFF, 0, 3, 0, 4);
        // Bytes 0x00 0x80 make 128 and 0x01 0xFF make 511, so the shorts are read unsigned and
        // big-endian.
        assertEquals("128.511.3.4", event("READER_VERSION_DETERMINED").getStringExtra("READER_VERSION"));

        // 0x80 serial (little endian) -> stop
        write(A, 0x80, 0x01, 0x39, 0x30, 0, 0, 0, 0, 0, 0);
        // After the 0x01 byte, the eight bytes 39 30 00… read little-endian give 0x3039, which is
        // 12345.
        assertEquals(12345L, event("READER_SERIAL_DETERMINED").getLongExtra("READER_SERIAL", 0));
        assertArrayEquals(bytes(CommandSender.CMD_STOP), notified());

        // 0x81 group id of a reader without group: saved, told to disconnect
        write(A, 0x81, 0xC0, 'R', '1', 0);
        assertArrayEquals(bytes(CommandSender.CMD_DISCONNECT), notified());
        // The group-id message stored one reader record under address A.
        assertEquals(1, (int) worker(() -> RoomDB.Companion.getInstance().readerDao().findByIdentifier(A).size()));

        // 0x84 card group: unknown -> end, known -> setup with the trailer
        write(A, 0x84, 9, 9, 7, 8, 9);
        // The unknown group 09 09 07 gets CMD_END with a zero byte, and no setup.
        assertArrayEquals(bytes(CommandSender.CMD_END, 0), notified());
        insertGroup();
        write(A, 0x84, 1, 2, 3, 4, 5, 7, 8, 9);
        assertArrayEquals(bytes(CommandSender.CMD_SETUP, 7, 8, 9), notified());
        // After the setup, the reader's address field holds the group id string.
        assertEquals(GROUP, reader(A).getAddress());

        // 0x88 card id of a known group, auto open flag -> RSSI_CHANGED, setup with the config id
        cardId(A, 0xD0, "READER01", 0x02, 4, 5, 6);
        Intent rssi = event("RSSI_CHANGED");
        assertEquals("READER01", rssi.getStringExtra("READER_ID"));
        // The RSSI byte comes back unchanged as a byte extra; flag 0x02 moves the reader to
        // OPENING.
        assertEquals((byte) 0xD0, rssi.getByteExtra(Intent.EXTRA_RETURN_RESULT, (byte) 0));
        assertArrayEquals(bytes(CommandSender.CMD_SETUP, 4, 5, 6), notified());
        assertEquals(ConnState.OPENING, reader(A).getState());

        // 0x90 user id accepted -> stop, roaming, saved, EXTRA_USER_ID_SENT
        write(A, 0x90, 0, 0, 'U', '1');
        Intent ack = event("EXTRA_USER_ID_SENT");
        assertTrue(ack.getBooleanExtra("EXTRA_USER_ID_SENT", false));
        assertEquals("READER01", ack.getStringExtra("EXTRA_READER_ID"));
        assertEquals(GROUP, ack.getStringExtra("EXTRA_GROUP_ID"));
        assertArrayEquals(bytes(CommandSender.CMD_STOP), notified());
        assertEquals(ConnState.ROAMING, reader(A).getState());
        // The bytes 'U' '1' of the acceptance are saved as the serial number of the stored
        // READER01 record.
        assertEquals("U1", worker(() -> RoomDB.Companion.getInstance().readerDao().findByIdentifier("READER01"))
                .get(0).getSerialNumber());

        // 0x89 card info of an unknown card, ready for push data
        events.clear();
        write(B, 0x89, 0xB0, 0xAB, 0xCD, 0xEF, 0x01, 9, 9, 9, 9, 9, 0x77, 0x04);
        // The config byte 0x77 is both broadcast and kept on reader B as the data it waits on.
        assertArrayEquals(bytes(0x77), event("READY_FOR_PUSH_DATA").getByteArrayExtra("READER_CONFIG_ID"));
        assertArrayEquals(bytes(0x77), reader(B).getWaitForAnswerData());

        // 0x98 user id refused
        write(B, 0x98);
        // The default of true makes this fail if the extra is missing.
        assertTrue(!event("EXTRA_USER_ID_SENT").getBooleanExtra("EXTRA_USER_ID_SENT", true));
        assertArrayEquals(bytes(CommandSender.CMD_STOP), notified());

        // messages too short for their type are ignored (but still answered)
        events.clear();
        write(B, 0x88, 0xB0, 1, 2, 3);
        write(B, 0x80, 0x01, 1, 2);
        write(B, 0x87, 0x81, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, events.size());
        // Thirteen writes so far, including the three short ones, and thirteen responses, so
        // ignored messages are still answered.
        assertEquals(13, shadowOf(server).getResponses().size());

        // 0x88 from a known reader naming another stored reader: that reader's stored fields are taken
        cardId(B, 0xB0, "READER02", 0, 1, 1, 1);
        cardId(A, 0xD0, "READER02", 0, 1, 1, 1);
        // When A names READER02, which B stored, A takes that record's id.
        assertEquals(reader(B).getId(), reader(A).getId());
        // The stored READER01 record is still there, and there is only one.
        assertEquals(1, (int) worker(() -> RoomDB.Companion.getInstance().readerDao().findByIdentifier("READER01").size()));
    }

    @Test
    public void libraryCallsSendTheirCommands() throws Exception {
        insertGroup();
        cardId(A, 0xD0, "READER01", 0, 1, 1, 1);
        cardId(B, 0xB0, "READER02", 0, 2, 2, 2);
        // Without the auto-open flag, reader A is answered with CMD_END and zero.
        assertArrayEquals(bytes(CommandSender.CMD_END, 0), reader(A).getLastCommandBuffer());

        LibLorbevikVirtualCard.determineReaderVersion("READER01");
        lib.drain();
        // determineReaderVersion finds READER01 by reader id, here reader A, and sends
        // CMD_CONFIRM.
        assertArrayEquals(bytes(CommandSender.CMD_CONFIRM), reader(A).getLastCommandBuffer());
        LibLorbevikVirtualCard.determineReaderSerial("READER02");
        lib.drain();
        assertArrayEquals(bytes(CommandSender.CMD_START), notified());

        // status: continuous RSSI on, areas taken from the group
        LibLorbevikVirtualCard.requestReReadConfig();
        // 0x01 turns continuous RSSI on; 240 and 250 are the group's tap and notification areas,
        // sent to both readers.
        assertArrayEquals(bytes(CommandSender.CMD_STATUS, 0x01, 240, 250), reader(A).getLastCommandBuffer());
        assertArrayEquals(bytes(CommandSender.CMD_STATUS, 0x01, 240, 250), reader(B).getLastCommandBuffer());

        events.clear();
        LibLorbevikVirtualCard.lockOnNearestReader();
        // A's RSSI byte 0xD0 (-48) is higher than B's 0xB0 (-80), and A, reader id READER01, is
        // the one selected.
        Intent nearest = event("READER_ID");
        assertEquals(IntentActions.NEAREST_READER_SELECTED, nearest.getAction());
        assertEquals("READER01", nearest.getStringExtra("READER_ID"));
        assertEquals(240, nearest.getIntExtra("TapArea", 0));
        assertEquals(250, nearest.getIntExtra("NotificationArea", 0));

        LibLorbevikVirtualCard.setContinuousRssi(false); // acts on the nearest reader
        lib.drain();
        // Only the nearest reader, A, gets 0x02 (continuous RSSI off); B keeps 0x01.
        assertArrayEquals(bytes(CommandSender.CMD_STATUS, 0x02, 240, 250), notified());
        assertEquals(0x01, reader(B).getLastCommandBuffer()[1]);

        // zone RSSI value: stored readers of the nearest reader's group and the group take it
        LibLorbevikVirtualCard.setZoneRssiValue((byte) 0x30);
        lib.drain();
        // The group's default tap area and the txPower of every stored reader in the group become
        // 0x30.
        assertEquals(0x30, (int) worker(() -> ComponentRegistry.getInstance(GroupRepository.class).getGroup(GROUP)
                .getDefTapArea()));
        assertTrue(worker(() -> RoomDB.Companion.getInstance().readerDao().findByGroupId(GROUP)).stream()
                .allMatch(r -> r.getTxPower() == 0x30));

        // sendBinary: a frame per 18 bytes, TRANSFER_NEXT_CHUNK per frame; the user id answer ends the wait
        events.clear();
        LibLorbevikVirtualCard.sendBinary("READER02", bytes(1, 2, 3));
        // Three bytes fit in one frame, so one TRANSFER_NEXT_CHUNK is sent.
        await(() -> count("TRANSFER_NEXT_CHUNK") == 1);
        Thread.sleep(300); // the waiter registers on the scheduler
        // B's acceptance ends the wait for the first transfer.
        write(B, 0x90, 0, 0, 'U', '2');
        // ... while silence ends in a timeout
        byte[] data = new byte[40];
        data[39] = 9;
        LibLorbevikVirtualCard.sendBinary("READER01", data);
        // 40 bytes make three frames (18 + 18 + 4), which with the earlier one makes 4 events.
        await(() -> count("TRANSFER_NEXT_CHUNK") == 4);
        // The last frame ends with the final four data bytes 0, 0, 0, 9.
        assertArrayEquals(bytes(CommandSender.CMD_CHUNK, 0, 0, 0, 0, 9), reader(A).getLastCommandBuffer());
        event("EXTRA_SEND_BINARY_TIMEOUT");
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        // After a further wait the timeout has still been reported only once.
        assertEquals(1, count("EXTRA_SEND_BINARY_TIMEOUT"));
    }

    @Test
    public void readerNotSeenFor30sIsLost() throws Exception {
        // Any message registers its sender, so two refusals make two visible readers.
        write(A, 0x98);
        write(B, 0x98);
        assertEquals(2, LibLorbevikVirtualCard.getVisibleReadersCount());
        // Moving A's timestamp back 31 s, past the 30 s limit, drops it from the visible count
        // with no check run.
        reader(A).setTimestamp(Calendar.getInstance().getTimeInMillis() - 31000);
        assertEquals(1, LibLorbevikVirtualCard.getVisibleReadersCount());

        events.clear();
        // The timeout check broadcasts READER_LOST once and removes A from the registry.
        ComponentRegistry.getInstance(ReaderRepository.class).startReaderTimeoutCheck();
        assertEquals(A, event("READER_LOST").getStringExtra("READER_ID"));
        assertEquals(1, count("READER_LOST"));
        assertNull(reader(A));
    }
}
