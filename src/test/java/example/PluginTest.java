package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.zenravel.libesmartvirtualcard.controller.DataProviderRel;
import com.zenravel.libesmartvirtualcard.external.Group;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard.LibraryInitState;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.AppSettings;
import testsupport.LibraryHarness;

/** The plugin's method channel jobs, called as a Flutter app would (through FlutterHost). */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        host = new FlutterHost();
        assertTrue(host.call("initLib", null).contains("init started"));
        assertTrue(host.event("init finish").contains("\"messageCode\":3"));
    }

    @After
    public void tearDown() {
        host.lib.close();
    }

    private static String message(String text) {
        return "{\"message\":\"" + text + "\",\"isError\":false,\"messageCode\":0}";
    }

    private void importSettings() {
        host.send("importSettings", Collections.singletonMap("xmlSettings", PluginExample.SETTINGS));
        host.event("success import");
        assertTrue(host.event("import done").contains("GroupId: 0011223344\",\"isError\":false,\"messageCode\":5"));
    }

    @Test
    public void versionAndUnknownMethod() {
        assertEquals("1.26", host.call("getApiVersion", null));
        assertEquals("notImplemented", host.call("nothing", null));
    }

    @Test
    public void importEnableAndClearGroups() throws Exception {
        host.send("importSettings", Collections.emptyMap());
        assertTrue(host.event("arguments error").contains("\"messageCode\":-1"));
        assertEquals(message("set BLE togle"), host.call("startBluetooth", null));
        importSettings();
        host.event("init BLE");
        assertEquals(message("true"), host.call("groupIsEnable", Collections.singletonMap("groupId", "0011223344")));
        host.send("importSettings", Collections.singletonMap("xmlSettings", PluginExample.SETTINGS.replace("0011223344", "5566778899")));
        host.event("GroupId: 5566778899");
        host.events.clear();
        host.send("clear", Collections.emptyMap());
        assertTrue(host.event("arguments error").contains("\"messageCode\":-1"));
        assertEquals(message("groups clear"), host.call("clear", Collections.singletonMap("groupId", "0011223344")));
        assertEquals("5566778899", LibraryHarness.worker(() -> {
            try (Cursor c = groupsList()) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                return Group.buildInstanceFromCursor(c).getGroupId();
            }
        }));
        assertEquals(message("groups clear"), host.call("clearAll", null));
        assertEquals(0, (int) LibraryHarness.worker(() -> {
            try (Cursor c = groupsList()) {
                return c.getCount();
            }
        }));
    }

    private Cursor groupsList() {
        Uri list = Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "groupsList");
        return host.lib.app.getContentResolver().query(list, null, null, null, null);
    }

    @Test
    public void advertisingStartsAndStops() {
        importSettings();
        host.call("groupIsEnable", Collections.singletonMap("groupId", "0011223344"));
        assertEquals(message("start"), host.call("startAdvertising", null));
        assertTrue(host.event("Advertisement started").contains("\"messageCode\":4"));
        assertEquals(message("true"), host.call("isAdvertising", null));
        assertEquals(message("stop"), host.call("stopAdvertising", null));
        host.event("Advertisement stopped");
        assertEquals(message("false"), host.call("isAdvertising", null));
    }

    @Test
    public void shutdownTakesTheLibraryDown() {
        host.send("shutdown", null);
        host.lib.drain();
        assertEquals(LibraryInitState.DOWN, AppSettings.getInstance().initState);
    }
}
