/*
 * Plays the NFC stack against the real card-emulation service: each test sends command APDUs as
 * binder messages and reads the response APDUs the service sends back to a second Messenger.
 * Commands and answers are hex strings, converted with HexUtils. Answers may come at once or from
 * background work, so every read polls until one arrives. The shared CardSession and the harness
 * carry state across calls within a test, so setUp resets the session and tearDown closes the
 * harness.
 */
package app.hce;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LibraryHarness.await;
import static testsupport.LibraryHarness.worker;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Message;
import android.os.Messenger;

import com.zenravel.libesmartvirtualcard.R;
import com.zenravel.libesmartvirtualcard.controller.DataProviderRel;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.NFCCommunicatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.card.CardSession;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card2.HexUtils;
import app.reader.Group2;
import app.task.BackgroundTask;
import app.task.CardProfileTask;
import testsupport.LibraryHarness;

/** HCE jobs: APDUs reach NFCCommunicatorService as the NFC stack sends them, through its binder. */
@RunWith(RobolectricTestRunner.class)
public class HceTest {
    /**
     * Sent with SELECT by name (P1 04); the service answers 9000 for it.
     */
    private static final String AID = "F0A1B2C3D4E5";
    private static final String TLV_NAME = "544C562D312E30"; // "TLV-1.0"

    /**
     * Sets up the library for each test; init, the event log, worker and close all come from it.
     */
    private final LibraryHarness lib = new LibraryHarness();
    /**
     * A process-wide session that the service updates and the tests inspect; setUp clears its name
     * and group because values from an earlier test would otherwise carry over.
     */
    private final CardSession session = CardSession.getInstance();
    /**
     * The service may answer from another thread while await polls, so a copy-on-write list keeps
     * both sides consistent.
     */
    private final List<byte[]> answers = new CopyOnWriteArrayList<>();
    private Messenger service;
    /** The NFC stack's end: it reads each answer as it arrives (a local Handler would re-queue the service's message). */
    private final Messenger nfcStack = new Messenger(new IMessenger.Stub() {
        @Override
        public void send(Message msg) {
            // Stores the data bytes of each reply; apdu reads only the first one after send has
            // cleared the list.
            answers.add(msg.getData().getByteArray(HostApduService.KEY_DATA));
        }
    });

    @Before
    public void setUp() {
        session.setName(null);
        session.setGroup(null);
        // Binds the real service with the HCE interface intent and wraps the returned binder, so
        // each message goes through the same path the platform uses.
        service = new Messenger(Robolectric.setupService(NFCCommunicatorService.class)
                .onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
    }

    @After
    public void tearDown() {
        lib.close();
    }

    /** Sends one command APDU and returns the answer in hex, whether given at once or later. */
    private String apdu(String hex) throws Exception {
        send(hex);
        // Polling covers both an answer given during send and one posted later by background work.
        await(() -> !answers.isEmpty());
        return HexUtils.toHex(answers.get(0));
    }

    /** Sends one command APDU; its answer arrives in answers. */
    private void send(String hex) throws Exception {
        // Cleared before sending so an earlier command's answer is never mistaken for this one's.
        answers.clear();
        Message msg = Message.obtain(null, HostApduService.MSG_COMMAND_APDU);
        Bundle data = new Bundle();
        data.putByteArray(HostApduService.KEY_DATA, HexUtils.hexToBytes(hex));
        msg.setData(data);
        msg.replyTo = nfcStack;
        service.send(msg);
    }

    /** Init (READY) and one enabled group "0A0B0C" with key data 11 22 and key id 7. */
    private Group2 initWithGroup() throws Exception {
        // The library must be initialised before the repository accepts the group.
        lib.init();
        Group2 group = new Group2();
        group.setIdentifier("0A0B0C");
        group.setEnabled(true);
        group.setKeyData(new byte[]{0x11, 0x22});
        group.setKeyId(7);
        // The insert runs through the harness's worker rather than on the test thread.
        worker(() -> {
            ComponentRegistry.getInstance(GroupRepository.class).insertGroup(group);
            return null;
        });
        return group;
    }

    private Boolean lastHceSuccess() {
        Intent last = null;
        // Scans every recorded broadcast and keeps the last HCE event, so the latest outcome wins.
        for (Intent i : lib.events) if (IntentActions.HCE_SERVICE_EVENT.equals(i.getAction())) last = i;
        // Null means no HCE event yet; a missing SUCCESS extra reads as false.
        return last == null ? null : last.getBooleanExtra("SUCCESS", false);
    }

    @Test
    public void selectByAidAndByNameNamesTheSession() throws Exception {
        // Header 00 A4 04 00 06: SELECT by name with a six-byte data field.
        assertEquals("9000", apdu("00A4040006" + AID));

        // P1 00 with a name the service does not know gives 6A82 and leaves the session unnamed.
        assertEquals("6A82", apdu("00A4000005" + "4F54484552")); // "OTHER"
        assertNull(session.getName());
        // The same command with the TLV name gives 9000 and names the session, which starts a TLV
        // session.
        assertEquals("9000", apdu("00A4000007" + TLV_NAME));
        assertEquals("TLV-1.0", session.getName());
    }

    @Test
    public void putDataOnlyInATlvSessionWhichEndsOnDeactivation() throws Exception {
        // Outside a TLV session, INS D0 is refused with 6A82.
        assertEquals("6A82", apdu("00D0000002AABB"));
        apdu("00A4000007" + TLV_NAME);
        assertEquals("9000", apdu("00D0000002AABB"));
        assertEquals("AABB", HexUtils.toHex(session.getTlvData()));
        // the reader selects another AID: the TLV session ends
        service.send(Message.obtain(null, HostApduService.MSG_DEACTIVATED, HostApduService.DEACTIVATION_DESELECTED, 0));
        // After the deselect message has ended the TLV session, the same command is refused again.
        assertEquals("6A82", apdu("00D0000002AABB"));
    }

    @Test
    public void loadGroupAnswersOnceTheGroupIsLoaded() throws Exception {
        initWithGroup();
        // INS DA with a three-byte group identifier loads that group from the repository.
        assertEquals("9000", apdu("00DA0000030A0B0C"));
        assertEquals("0A0B0C", session.getGroup().getIdentifier());

        // An identifier with no stored group gives 6A80 and also clears the group loaded before.
        assertEquals("6A80", apdu("00DA0000030D0E0F"));
        assertNull(session.getGroup());

        // another task's result that comes first does not answer the load
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks on the latch until the command has been delivered, holding back work
        // queued behind it.
        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                try { hold.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        }.enqueue();
        // A profile task for the unknown group is queued before the load, so its result is ready
        // first.
        new CardProfileTask(2, "0D0E0F").enqueue();
        send("00DA0000030A0B0C");
        // Idling the main looper lets the service take the command while the held task still
        // blocks.
        shadowOf(getMainLooper()).idle();
        hold.countDown();
        await(() -> !answers.isEmpty());
        // The answer must be the load's own 9000, not the earlier task's failure for the unknown
        // group.
        assertEquals("9000", HexUtils.toHex(answers.get(0)));
    }

    @Test
    public void readBinaryAnswersTheFrameInATlvSessionElseTheCardData() throws Exception {
        Group2 group = initWithGroup();
        apdu("00A4000007" + TLV_NAME);
        // Lc 09 covers two TLVs: tag 5C of length 2 and tag 5E of length 3.
        apdu("00D0000009" + "5C02CAFE" + "5E03010203"); // challenge, token
        apdu("00DA0000030A0B0C");
        // format 2, count 0007, index FF, key data 11 22, token 01 02 03
        assertEquals("020007FF021122030102039000", apdu("00B0000000"));
        // A successful frame read also broadcasts an HCE event with SUCCESS true.
        await(() -> Boolean.TRUE.equals(lastHceSuccess()));

        // Once the loaded group is expired, the frame read is refused with 6A82 and the event
        // reports failure.
        session.getGroup().setExpired(true);
        assertEquals("6A82", apdu("00B0000000"));
        await(() -> Boolean.FALSE.equals(lastHceSuccess()));

        // Without a session name the TLV session is over, so READ BINARY serves card data instead.
        session.setName(null);
        // 0xA0 = 160 bytes, each holding its own offset, so every answer shows where the read
        // started.
        byte[] buffer = new byte[0xA0];
        for (int i = 0; i < buffer.length; i++) buffer[i] = (byte) i;
        ContentValues values = new ContentValues();
        values.put(DataProviderRel.BUFFER_DATA, buffer);
        // Inserted through the content provider under the app's authority, at the card-data path.
        lib.app.getContentResolver().insert(Uri.parse("content://" + lib.app.getString(R.string.authority) + "/"
                + DataProviderRel.CARD_DATA_CONTENT), values);
        // P1 P2 = offset 0x0090 (P2 above 0x7F), Le 4; and P1 bit 8 = short file id 1, offset P2 = 5
        assertEquals("909192939000", apdu("00B0009004"));
        assertEquals("050607089000", apdu("00B0810504"));
        await(() -> Boolean.TRUE.equals(lastHceSuccess()));
        // odd READ BINARY: P1 P2 name the file, not an offset
        assertEquals("000102039000", apdu("00B1000504"));
    }

    @Test
    public void unknownInstructionAnswers6D00() throws Exception {
        // INS CA is not handled by the service, so it answers 6D00.
        assertEquals("6D00", apdu("00CA000000"));
    }
}
