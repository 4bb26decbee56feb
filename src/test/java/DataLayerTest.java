/*
 * Robolectric tests that drive the library end to end. Each test opens the database through the
 * init helper, then works through the public API, the content provider or the task queue, and
 * checks stored rows and local broadcasts. A receiver registered in setUp collects import, export
 * and service-event intents. The helpers wait on that list, clear it and return the intent they
 * need. Database work runs through worker, and asynchronous outcomes are awaited with await.
 */
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LibraryHarness.await;
import static testsupport.LibraryHarness.worker;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.CardProfile;
import com.zenravel.libesmartvirtualcard.external.Group;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;
import com.zenravel.libesmartvirtualcard.external.LibraryDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERSequence;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.card.data.CardProfileRepository;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card2.HexUtils;
import app.reader.Group2;
import app.reader.ReaderDevice;
import app.task.SendServiceEventTask;

/** Data layer jobs through the library API, the content provider and the task queue. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Base URI of the content provider; helpers append a path such as group, groupsList or
     * cardsList.
     */
    private static final String CP = "content://com.zenravel.libesmartvirtualcard.provider/";
    private static final String G1 = "0011223344556677";
    private static final String G2 = "8899AABBCCDDEEFF";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so the helpers can iterate and stream it while broadcasts are still being
     * added.
     */
    private final List<Intent> events = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent);
        }
    };
    /**
     * Volatile so that a value set from the delegate callback is seen by the waiting await loop.
     */
    private volatile Integer initResult;
    /**
     * Result codes of every broadcast that the last importAndWait collected, in arrival order.
     */
    private List<Integer> results;

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter(IntentActions.IMPORT_STATUS_UPDATE);
        filter.addAction(IntentActions.EXPORT_RESULT);
        filter.addAction(IntentActions.SERVICE_EVENT);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // Closes the database and drops the cached components, so no open database or cached
        // component carries into the next test.
        RoomDB.Companion.terminate();
        ComponentRegistry.releaseAll();
    }

    // ---- helpers ----

    private int init(String pin) {
        // Reset first, so that await waits for this call's callback and not for a previous init's
        // result.
        initResult = null;
        LibLorbevikVirtualCard.init(new LibraryDelegate() {
            public Context getApplicationContext() { return ctx; }
            // Success is reported as 0 and a failure as its code; warnings are ignored and do not
            // end the wait.
            public void onLibraryInitFinish() { initResult = 0; }
            public void onLibraryInitFailed(int code) { initResult = code; }
            public void onLibraryInitWarning(int code) { }
        }, pin == null ? null : pin.getBytes(StandardCharsets.UTF_8));
        await(() -> initResult != null);
        return initResult;
    }

    private Intent event(String action, String extra) {
        // Waits until an intent with this action and extra has arrived, then clears all collected
        // events so the next call sees only newer ones.
        await(() -> find(action, extra) != null);
        Intent found = find(action, extra);
        events.clear();
        return found;
    }

    private Intent find(String action, String extra) {
        for (Intent i : events) {
            if (i.getAction().equals(action) && i.hasExtra(extra)) return i;
        }
        return null;
    }

    private Intent importAndWait(int type, String xml) throws Exception {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        // Type 2 is encrypted here before sending; other types go as plain UTF-8.
        if (type == 2) {
            // As LorbevikSdkPlugin.importSettings: space padding, AES/CBC zero IV, key in prefs Install/KEY.
            byte[] key = new byte[16];
            // A fresh random key is written before each encrypted import, replacing the previous
            // one.
            new SecureRandom().nextBytes(key);
            ctx.getSharedPreferences("Install", 0).edit()
                    .putString("KEY", Base64.encodeToString(key, Base64.NO_PADDING | Base64.NO_WRAP)).commit();
            // Always pads to the next multiple of 16 and adds a full block when the data is
            // already aligned: 20 bytes become 32, and 32 become 48.
            byte[] padded = Arrays.copyOf(data, data.length + 16 - data.length % 16);
            // Padding bytes are spaces because the cipher runs with NoPadding and needs whole
            // 16-byte blocks.
            Arrays.fill(padded, data.length, padded.length, (byte) ' ');
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            data = c.doFinal(padded);
        }
        // Cleared before the import so that stale intents cannot end the wait.
        events.clear();
        LibLorbevikVirtualCard.doImport(type, data);
        // Waits for the first result above 1; the tests read 1 as progress, 2 as success and 3 as
        // refusal.
        await(() -> events.stream().anyMatch(i -> i.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0) > 1));
        // The last collected intent is taken as the final status, and the full code sequence goes
        // to results for tests that check it.
        Intent last = events.get(events.size() - 1);
        results = events.stream().map(i -> i.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0)).collect(Collectors.toList());
        events.clear();
        return last;
    }

    private static String group(String id, String name, String extra) {
        // ENABLED is always 1; extra is spliced in raw, so it must be whole attributes with their
        // quotes.
        return "<Group GROUP_ID=\"" + id + "\" GROUP_NAME=\"" + name + "\" ENABLED=\"1\" " + extra + "/>";
    }

    private Cursor query(String path, String selection, String... args) throws Exception {
        // selectionArgs carry the id for single-row paths such as group, with no selection text.
        return worker(() -> ctx.getContentResolver().query(Uri.parse(CP + path), null, selection, args, null));
    }

    private Group storedGroup(String id) throws Exception {
        try (Cursor c = query("group", null, id)) {
            // Fails the test when no row has this id.
            assertTrue(c.moveToFirst());
            return Group.buildInstanceFromCursor(c);
        }
    }

    private boolean activeGroupExists() {
        // The answer comes back as a service-event broadcast whose ACTIVE_GROUP_EXIST extra holds
        // the result.
        new SendServiceEventTask().enqueue();
        return event(IntentActions.SERVICE_EVENT, IntentActions.ACTIVE_GROUP_EXIST)
                .getBooleanExtra(IntentActions.ACTIVE_GROUP_EXIST, false);
    }

    private static void insert(Group2 group) throws Exception {
        worker(() -> {
            // Inserts through the repository on the worker thread, bypassing the provider.
            ComponentRegistry.getInstance(GroupRepository.class).insertGroup(group);
            return null;
        });
    }

    // ---- jobs ----

    @Test
    public void pinOpensRefusesAndChanges() throws Exception {
        // A null PIN opens the database, which then reports PIN_OK.
        assertEquals(0, init(null));
        assertTrue(RoomDB.Companion.isOpen());
        assertEquals(RoomDB.PinState.PIN_OK, RoomDB.Companion.getState());
        RoomDB.Companion.terminate();

        // The file was keyed with the default PIN "0000".
        assertEquals(1, init("1234"));
        assertEquals(1, ctx.getSharedPreferences("Pin", 0).getInt("Count", 0));
        assertTrue(ctx.getSharedPreferences("Pin", 0).contains("time"));
        RoomDB.Companion.terminate();

        // setNewPIN takes the old PIN first: a wrong old PIN is refused, and the right one
        // succeeds.
        assertEquals(LibLorbevikVirtualCard.FAILURE_PIN_WRONG, LibLorbevikVirtualCard.setNewPIN("9999".getBytes(), "1234".getBytes()));
        assertEquals(LibLorbevikVirtualCard.FAILURE_NO, LibLorbevikVirtualCard.setNewPIN("0000".getBytes(), "1234".getBytes()));
        // After the change a null PIN fails with 3, a code different from a wrong PIN, and Count
        // is not raised.
        assertEquals(3, init(null));
        assertEquals(1, ctx.getSharedPreferences("Pin", 0).getInt("Count", 0));
        RoomDB.Companion.terminate();
        // The new PIN opens the database and resets Count to 0; the -1 fallback proves the entry
        // still exists.
        assertEquals(0, init("1234"));
        assertEquals(0, ctx.getSharedPreferences("Pin", 0).getInt("Count", -1));
    }

    @Test
    public void importsSettingsAndGroups() throws Exception {
        assertEquals(0, init(null));
        // mode="insert" on the root lets the new group G1 be created, and CARD_MODE 2 is later
        // read back as HANDS_FREE.
        String settings = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Settings mode=\"insert\">"
                + group(G1, "Main entrance", "ACTIVATION_ID=\"ACT-1\" EXPIRE=\"86400\" EXPIRE_TIME_ZONE_ID=\"Europe/Berlin\" CARD_MODE=\"2\" KEY_DATA=\"3003020101\"")
                + "<Reader IDENTIFIER=\"R-1\" GROUP_ID=\"" + G1 + "\" TAP_AREA=\"200\" NOTIFICATION_AREA=\"180\" AUTO_TALK=\"1\"/>"
                + "</Settings>";
        Intent done = importAndWait(2, settings);
        // One progress result (1), then success (2); the done intent names the imported group.
        assertEquals(Arrays.asList(1, 2), results);
        assertEquals(G1, done.getStringExtra(IntentActions.EXTRA_GROUP_ID));
        Group g = storedGroup(G1);
        assertEquals("Main entrance", g.getName());
        assertEquals(86400, g.getExpire());
        assertEquals(CardMode.HANDS_FREE, g.getCardMode());
        // The Reader element's GROUP_ID is stored as the reader's address and its TAP_AREA as
        // txPower.
        ReaderDevice reader = worker(() -> RoomDB.Companion.getInstance().readerDao().findByIdentifier("R-1")).get(0);
        assertEquals(G1, reader.getAddress());
        assertEquals(200, reader.getTxPower());
        assertTrue(reader.isAutoOpen());

        // The same file again, with another tap area, updates the group and the reader and records
        // the activation; a third time is refused.
        assertEquals(2, importAndWait(2, settings.replace("TAP_AREA=\"200\"", "TAP_AREA=\"150\"")).getIntExtra(Intent.EXTRA_RETURN_RESULT, 0));
        // Exactly one activation row exists for G1 and ACT-1 after two accepted imports.
        assertEquals(1, (int) worker(() -> RoomDB.Companion.getInstance().groupActivationDao().count(G1, "ACT-1")));
        assertEquals(150, worker(() -> RoomDB.Companion.getInstance().readerDao().findByIdentifier("R-1")).get(0).getTxPower());
        Intent refused = importAndWait(2, settings);
        // 3 is the refusal code, and the reason is given in IMPORT_ERROR_MESSAGE.
        assertEquals(3, refused.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0));
        assertTrue(refused.getStringExtra(IntentActions.IMPORT_ERROR_MESSAGE).contains("restrictions check"));

        // Without mode="insert" only stored groups are updated.
        Intent updateOnly = importAndWait(2, "<Settings>" + group(G2, "New", "") + "</Settings>");
        // The unknown G2 makes the whole import fail with 3.
        assertEquals(3, updateOnly.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0));
        assertTrue(updateOnly.getStringExtra(IntentActions.IMPORT_ERROR_MESSAGE).contains("update exist items only"));

        // A plain group file: the known group is updated, the new one inserted.
        Intent plain = importAndWait(1, "<Groups>" + group(G1, "Side door", "") + group(G2, "Garage", "") + "</Groups>");
        assertEquals(2, plain.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0));
        assertEquals("Side door", storedGroup(G1).getName());
        assertEquals("Garage", storedGroup(G2).getName());
    }

    @Test
    public void exportsForEachExchangeVersion() throws Exception {
        // The export asks for the platform provider by name; the JVM has none, so the test names one.
        Provider openSsl = new Provider("AndroidOpenSSL", "1.0", "test stand-in for the Android platform provider") { };
        // Registers only PKCS#1 RSA under that provider name, backed by a Bouncy Castle
        // implementation class named as a string.
        openSsl.put("Cipher.RSA/ECB/PKCS1Padding", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$PKCS1v1_5Padding");
        // addProvider appends at the lowest priority, so lookups that do not name a provider still
        // get the JVM's own.
        Security.addProvider(openSsl);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte RSA blocks, the chunk size the decrypt loop below uses.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        // The public key goes out as a hex DER sequence of modulus and exponent, the form the
        // KEY_DATA attribute carries.
        String keyHex = HexUtils.toHex(new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(pub.getModulus()), new ASN1Integer(pub.getPublicExponent())}).getEncoded());

        assertEquals(0, init(null));
        String[] versions = {"1.0", "2.0", "3.0"};
        StringBuilder xml = new StringBuilder("<Settings mode=\"insert\">");
        for (String v : versions) {
            // Ids differ only in the version's first digit: 1.0 gives 0000000000000010, and 3.0
            // gives 0000000000000030.
            xml.append(group("00000000000000" + v.charAt(0) + "0", "G" + v, "EXCHANGE_VERSION=\"" + v + "\" KEY_DATA=\"" + keyHex + "\""));
        }
        // One encrypted import creates all three groups; the key that importAndWait wrote is then
        // read back as nick.
        assertEquals(2, importAndWait(2, xml + "</Settings>").getIntExtra(Intent.EXTRA_RETURN_RESULT, 0));
        byte[] nick = Base64.decode(ctx.getSharedPreferences("Install", 0).getString("KEY", ""), Base64.NO_PADDING | Base64.NO_WRAP);

        for (String v : versions) {
            String id = "00000000000000" + v.charAt(0) + "0";
            // Each export is requested by group id and answered by an EXPORT_RESULT broadcast
            // carrying bytes.
            LibLorbevikVirtualCard.doExport(id, "text/plain");
            Intent result = event(IntentActions.EXPORT_RESULT, Intent.EXTRA_RETURN_RESULT);
            byte[] bytes = result.getByteArrayExtra(Intent.EXTRA_RETURN_RESULT);
            assertTrue(v, bytes.length > 0);
            assertTrue(v, storedGroup(id).getKeyDataGenerateDateTime() > 0);
            if (v.equals("1.0")) {
                // rnd(176) | hash(install id) | nick(16) | hash, RSA-encrypted in PKCS#1 chunks
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                // Each 128-byte block is decrypted on its own; a PKCS#1 block holds at most 117
                // plain bytes, so 256 bytes take three blocks.
                for (int i = 0; i < bytes.length; i += 128) plain.write(rsa.doFinal(bytes, i, 128));
                assertEquals(256, plain.size());
                // The nick starts at 176 + 32 = 208, so the install id hash is 32 bytes, and the
                // trailing 32-byte hash ends at 224 + 32 = 256.
                assertArrayEquals(nick, Arrays.copyOfRange(plain.toByteArray(), 208, 224));
            }
            if (v.equals("3.0")) {
                // Version 3.0 also returns the raw export data and the exported Group alongside
                // the text body.
                assertNotNull(result.getByteArrayExtra(IntentActions.RAW_EXPORT_DATA));
                assertTrue(new String(bytes, StandardCharsets.UTF_8).contains("<G v=\"0000000000\"/>"));
                assertEquals(id, ((Group) result.getParcelableExtra(IntentActions.EXTRA_GROUP)).getGroupId());
            }
        }
    }

    @Test
    public void contentProviderServesCardProfilesAndBuffer() throws Exception {
        assertEquals(0, init(null));
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("Name", "Card");
        values.put("Key", new byte[] {1, 2});
        values.put("Data", new byte[] {3, 4, 5});
        values.put("BlockNumber", 2);
        // Inserted through cardProfile and listed through cardsList; the row id is read back, not
        // assumed.
        worker(() -> resolver.insert(Uri.parse(CP + "cardProfile"), values));
        int id;
        try (Cursor c = query("cardsList", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = CardProfile.getId(c);
        }
        // The update finds its row by _id inside the values, not by a selection.
        values.put("_id", id);
        values.put("Name", "Renamed");
        assertEquals(1, (int) worker(() -> resolver.update(Uri.parse(CP + "cardProfile"), values, null, null)));
        try (Cursor c = query("cardProfile", null, String.valueOf(id))) {
            assertTrue(c.moveToFirst());
            CardProfile profile = CardProfile.buildInstanceFromCursor(c);
            assertEquals("Renamed", profile.getName());
            assertArrayEquals(new byte[] {3, 4, 5}, profile.getData());
        }
        assertEquals(1, (int) worker(() -> resolver.delete(Uri.parse(CP + "cardProfile"), null, new String[] {String.valueOf(id)})));
        // _id is removed so the next inserts create new rows instead of reusing the deleted id.
        values.remove("_id");
        worker(() -> resolver.insert(Uri.parse(CP + "cardProfile"), values));
        worker(() -> resolver.insert(Uri.parse(CP + "cardProfile"), values));
        // Deleting on cardsList without arguments removes every profile and returns the count, 2
        // here.
        assertEquals(2, (int) worker(() -> resolver.delete(Uri.parse(CP + "cardsList"), null, null)));
        try (Cursor c = query("cardsList", null)) {
            assertEquals(0, c.getCount());
        }

        // cardData works as a single buffer: insert stores BUFFER_DATA, openInputStream returns it
        // and delete clears it.
        Uri cardData = Uri.parse(CP + "cardData");
        ContentValues buffer = new ContentValues();
        buffer.put("BUFFER_DATA", new byte[] {9, 8, 7});
        resolver.insert(cardData, buffer);
        try (InputStream in = resolver.openInputStream(cardData)) {
            assertArrayEquals(new byte[] {9, 8, 7}, in.readAllBytes());
        }
        assertEquals(1, resolver.delete(cardData, null, null));
        // Only a RuntimeException naming the cleared state passes; the AssertionError is not a
        // RuntimeException, so it escapes and fails the test.
        try {
            resolver.openInputStream(cardData);
            throw new AssertionError("cleared buffer was served");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("not ready to flash"));
        }

        // with the database closed, a stored card profile id neither persists nor throws
        ctx.getSharedPreferences("CardProfileRel", 0).edit().putInt("Id", id).commit();
        RoomDB.Companion.terminate();
        // Returns 0 instead of throwing, and hasCardData then reports false for the same profile
        // id.
        assertEquals(0, resolver.update(cardData, new ContentValues(), null, null));
        assertFalse(ComponentRegistry.getInstance(CardProfileRepository.class).hasCardData(new CardProfile(id)));
    }

    @Test
    public void contentProviderServesGroups() throws Exception {
        assertEquals(0, init(null));
        ContentResolver resolver = ctx.getContentResolver();
        Group2 plain = new Group2();
        plain.setIdentifier(G1);
        plain.setGroupName("Plain");
        // G1 has no user id and G2 has one, so only G2 counts as complete.
        insert(plain);
        Group2 user = new Group2();
        user.setIdentifier(G2);
        user.setUserId(new byte[] {1});
        insert(user);
        // The COMPLETE selection narrows groupsList to groups with a user id set.
        try (Cursor all = query("groupsList", null); Cursor complete = query("groupsList", "COMPLETE")) {
            assertEquals(2, all.getCount());
            assertEquals(1, complete.getCount());
            complete.moveToFirst();
            assertTrue(Group.buildInstanceFromCursor(complete).isUserIdSet());
        }

        Group group = storedGroup(G1);
        // Groups inserted without setEnabled start disabled.
        assertFalse(group.isEnabled());
        group.setEnabled(true);
        // An update with the full values copy changes enabled and keeps the other fields, here the
        // name.
        assertEquals(1, (int) worker(() -> resolver.update(Uri.parse(CP + "group"), Group.instanceToValues(group), null, null)));
        assertTrue(storedGroup(G1).isEnabled());
        assertEquals("Plain", storedGroup(G1).getName());

        assertEquals(1, (int) worker(() -> resolver.delete(Uri.parse(CP + "group"), null, new String[] {G1})));
        // A delete is announced as a GROUP_DELETED service event.
        assertTrue(event(IntentActions.SERVICE_EVENT, IntentActions.GROUP_DELETED).getBooleanExtra(IntentActions.GROUP_DELETED, false));
        try (Cursor c = query("group", null, G1)) {
            assertEquals(0, c.getCount());
        }

        // The pinned group is added when missing, and reset when stored.
        Uri crutch = Uri.parse(CP + "groupCrutch");
        String pinnedId = ctx.getString(com.zenravel.libesmartvirtualcard.R.string.libPinnedGroupId);
        // groupCrutch is driven by an update with empty values and returns 1 both when adding and
        // when resetting.
        assertEquals(1, (int) worker(() -> resolver.update(crutch, new ContentValues(), null, null)));
        assertTrue(event(IntentActions.SERVICE_EVENT, IntentActions.GROUP_CRUTCH_CLEARED).getBooleanExtra(IntentActions.GROUP_CRUTCH_CLEARED, false));
        Group pinned = storedGroup(pinnedId);
        assertEquals("Example Access", pinned.getName());
        pinned.setExchangeVersion("1.0");
        // Changing the exchange version lets the second call prove the reset: the group is back to
        // 3.0 and enabled.
        worker(() -> resolver.update(Uri.parse(CP + "group"), Group.instanceToValues(pinned), null, null));
        assertEquals(1, (int) worker(() -> resolver.update(crutch, new ContentValues(), null, null)));
        assertTrue(event(IntentActions.SERVICE_EVENT, IntentActions.GROUP_CRUTCH_CLEARED).getBooleanExtra(IntentActions.GROUP_CRUTCH_CLEARED, false));
        Group reset = storedGroup(pinnedId);
        assertEquals("Example Access", reset.getName());
        assertEquals("3.0", reset.getExchangeVersion());
        assertTrue(reset.isEnabled());
    }

    @Test
    public void contentProviderInsertsGroups() throws Exception {
        assertEquals(0, init(null));
        ContentResolver resolver = ctx.getContentResolver();
        for (String id : new String[] {G1, G2}) {
            // The cast picks the Integer constructor among the overloads; a fresh group prints
            // Name=null.
            Group group = new Group((Integer) null);
            assertTrue(group.toString().contains("Name=null"));
            group.setGroupId(id);
            group.setName("Inserted");
            worker(() -> resolver.insert(Uri.parse(CP + "group"), Group.instanceToValues(group)));
        }
        // An insert with a stored _id replaces that row.
        Group renamed = storedGroup(G1);
        renamed.setName("Renamed");
        worker(() -> resolver.insert(Uri.parse(CP + "group"), Group.instanceToValues(renamed)));
        try (Cursor all = query("groupsList", null)) {
            // Still two rows, because the insert replaced G1 instead of adding a third.
            assertEquals(2, all.getCount());
        }
        assertEquals("Renamed", storedGroup(G1).getName());
        assertEquals("Inserted", storedGroup(G2).getName());
    }

    @Test
    public void fastExpirationCheckMarksExpiredGroups() throws Exception {
        assertEquals(0, init(null));
        Group2 old = new Group2();
        old.setIdentifier(G1);
        // EXPIRE 1 and an import stamp 10000 ms in the past leave the group past expiry at the
        // first check.
        old.setExpire(1);
        old.setImportTimeStamp(System.currentTimeMillis() - 10000);
        insert(old);
        // The fast strategy starts the periodic check, whose finding arrives as a GROUP_EXPIRED
        // service event.
        LibLorbevikVirtualCard.setExpirationCheckStrategyFast(true);
        assertTrue(LibLorbevikVirtualCard.isExpirationCheckStrategyFast());
        Group expired = event(IntentActions.SERVICE_EVENT, IntentActions.GROUP_EXPIRED).getParcelableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(G1, expired.getGroupId());
        assertTrue(expired.isExpired());
        // The expired state is written to the stored row as well.
        assertTrue(storedGroup(G1).isExpired());
        // The check timer has no stop: its next run meets the closed database and ends it.
        RoomDB.Companion.terminate();
        // Gives the timer time to make that run before the test ends.
        Thread.sleep(1100);
    }

    @Test
    public void activeGroupNeedsKeyEnabledAndUnexpired() throws Exception {
        assertEquals(0, init(null));
        Group2 g = new Group2();
        g.setIdentifier(G1);
        g.setEnabled(true);
        // Enabled and keyed but expired, so it is not active.
        g.setExpired(true);
        g.setKeyData(new byte[] {1});
        insert(g);
        Group2 disabled = new Group2();
        disabled.setIdentifier(G2);
        disabled.setKeyData(new byte[] {1});
        insert(disabled);
        assertFalse(activeGroupExists());
        Group2 noKey = new Group2();
        noKey.setIdentifier("0000000000000003");
        noKey.setEnabled(true);
        // Enabled but with an empty key array; the key needs at least one byte.
        noKey.setKeyData(new byte[0]);
        insert(noKey);
        assertFalse(activeGroupExists());
        Group2 active = new Group2();
        active.setIdentifier("0000000000000004");
        active.setEnabled(true);
        active.setKeyData(new byte[] {1});
        insert(active);
        // Only the enabled, unexpired group with a one-byte key makes the check true.
        assertTrue(activeGroupExists());
    }
}
