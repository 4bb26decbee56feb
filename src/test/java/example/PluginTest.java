/*
 * Drives the plugin's method channel under Robolectric through FlutterHost, then checks each
 * direct answer and the event strings that follow it. setUp gives the device NFC, builds the host,
 * and requires initLib to answer before an init finish event with messageCode 3 arrives. Each test
 * then imports settings, enables, clears or advertises groups, or shuts the library down. Direct
 * answers are JSON strings of the shape message builds, where messageCode 0 is a plain success and
 * -1 goes with an arguments error event. tearDown closes the host's harness so library statics do
 * not reach the next test.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;

import com.zenravel.libesmartvirtualcard.controller.DataProviderRel;
import com.zenravel.libesmartvirtualcard.external.Group;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.LibraryInitState;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import core.AppSettings;
import testsupport.LibraryHarness;

/** The plugin's method channel jobs, called as a Flutter app would (through FlutterHost). */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        // a phone with NFC, so the plugin sets up NFC foreground dispatch
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        host = new FlutterHost();
        // The initLib answer only reports that init has started; the finish arrives later as its
        // own event, so both are checked.
        assertTrue(host.call("initLib", null).contains("init started"));
        assertTrue(host.event("init finish").contains("\"messageCode\":3"));
    }

    @After
    public void tearDown() {
        // Closing resets the library statics and the database, which otherwise carry into the next
        // test.
        host.lib.close();
    }

    /**
     * Builds the exact JSON of a plain success answer, e.g. message("stop") gives
     * {"message":"stop","isError":false,"messageCode":0}; the text is not escaped, so it must hold
     * no quote or backslash.
     */
    private static String message(String text) {
        return "{\"message\":\"" + text + "\",\"isError\":false,\"messageCode\":0}";
    }

    /**
     * The import done event must name group 0011223344 with messageCode 5, and the later steps of
     * each test rely on that group existing.
     */
    private void importSettings() {
        assertEquals(message("success import"), host.call("importSettings", Collections.singletonMap("xmlSettings", PluginExample.SETTINGS)));
        host.event("success import");
        assertTrue(host.event("import done").contains("GroupId: 0011223344\",\"isError\":false,\"messageCode\":5"));
    }

    @Test
    public void versionAndUnknownMethod() {
        assertEquals("1.26", host.call("getApiVersion", null));
        // An unknown method name comes back as the notImplemented marker, not as a JSON error
        // answer.
        assertEquals("notImplemented", host.call("nothing", null));
    }

    @Test
    public void importEnableAndClearGroups() throws Exception {
        // An empty map has no xmlSettings, so the call answers with messageCode -1 and an
        // arguments error event follows.
        assertTrue(host.call("importSettings", Collections.emptyMap()).contains("\"messageCode\":-1"));
        assertTrue(host.event("arguments error").contains("\"messageCode\":-1"));
        // The answer text is matched exactly, spelling included.
        assertEquals(message("set BLE togle"), host.call("startBluetooth", null));
        importSettings();
        host.event("init BLE");
        // a second call while the first one's worker still runs: each gets its own answer
        AtomicReference<String> enabled = host.send("groupIsEnable", Collections.singletonMap("groupId", "0011223344"));
        assertEquals("1.26", host.call("getApiVersion", null));
        // send returns a reference that is filled in later, so the test polls it with the
        // harness's 20-second await.
        LibraryHarness.await(() -> enabled.get() != null);
        assertEquals(message("true"), enabled.get());
        // A second import under another id leaves two groups stored, and the clear steps below
        // depend on that.
        host.send("importSettings", Collections.singletonMap("xmlSettings", PluginExample.SETTINGS.replace("0011223344", "5566778899")));
        host.event("GroupId: 5566778899");
        // Old events are dropped so that the arguments error checked below can only come from the
        // clear call.
        host.events.clear();
        host.send("clear", Collections.emptyMap());
        assertTrue(host.event("arguments error").contains("\"messageCode\":-1"));
        assertEquals(message("groups clear"), host.call("clear", Collections.singletonMap("groupId", "0011223344")));
        // Clearing 0011223344 must leave exactly one group, 5566778899; the cursor is read off the
        // main thread.
        assertEquals("5566778899", LibraryHarness.worker(() -> {
            try (Cursor c = groupsList()) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                return Group.buildInstanceFromCursor(c).getGroupId();
            }
        }));
        // clearAll takes no arguments and must leave the list empty.
        assertEquals(message("groups clear"), host.call("clearAll", null));
        assertEquals(0, (int) LibraryHarness.worker(() -> {
            try (Cursor c = groupsList()) {
                return c.getCount();
            }
        }));
    }

    /**
     * Queries the library's groupsList URI through the app's resolver; the caller closes the
     * cursor and must be off the main thread.
     */
    private Cursor groupsList() {
        Uri list = Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "groupsList");
        return host.lib.app.getContentResolver().query(list, null, null, null, null);
    }

    @Test
    public void advertisingStartsAndStops() {
        importSettings();
        host.call("groupIsEnable", Collections.singletonMap("groupId", "0011223344"));
        assertEquals(message("start"), host.call("startAdvertising", null));
        // Starting advertising sets up NFC foreground dispatch; the pending intent given to the
        // adapter must open an Activity and be mutable.
        ShadowPendingIntent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(host.lib.app)).getIntent());
        assertEquals(Activity.class.getName(), dispatch.getSavedIntent().getComponent().getClassName());
        // Masking keeps only the FLAG_MUTABLE bit, so other flags on the intent do not affect the
        // check.
        assertEquals(PendingIntent.FLAG_MUTABLE, dispatch.getFlags() & PendingIntent.FLAG_MUTABLE);
        assertTrue(host.event("Advertisement started").contains("\"messageCode\":4"));
        assertEquals(message("true"), host.call("isAdvertising", null));
        assertEquals(message("stop"), host.call("stopAdvertising", null));
        host.event("Advertisement stopped");
        assertEquals(message("false"), host.call("isAdvertising", null));
        // Once the activity is detached, stopAdvertising must still answer stop rather than fail.
        host.plugin.onDetachedFromActivity();
        assertEquals(message("stop"), host.call("stopAdvertising", null));
    }

    @Test
    public void shutdownTakesTheLibraryDown() {
        assertEquals(message("shutdown"), host.call("shutdown", null));
        // The shutdown answer comes before the library is down, so queued work is drained before
        // initState is read.
        host.lib.drain();
        assertEquals(LibraryInitState.DOWN, AppSettings.getInstance().initState);
    }
}
