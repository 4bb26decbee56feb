/*
 * Runs one Flutter app session against the plugin and prints each call's answer and each awaited
 * event. The calls follow the order an app needs: initLib, waiting for its finish event, then
 * settings import, advertising on and off, a second import that changes the group id, clearing,
 * and shutdown. Each event wait both syncs the test with the library's background work and shows
 * the event text. The test asserts only that events were recorded.
 */
package example;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a Flutter app's session with the plugin, printed line by line.
 * Run it with: mvn -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /** A settings file as a card administrator hands it out (one group with its key, one reader). */
    public static final String SETTINGS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Settings mode=\"insert\">\n"
            + "  <Group GROUP_ID=\"0011223344\" GROUP_NAME=\"Main entrance\" ENABLED=\"0\" ACTIVATION_ID=\"ACT-0001\""
            + " EXPIRE=\"86400\" EXPIRE_TIME_ZONE_ID=\"Europe/Berlin\" EXCHANGE_VERSION=\"1.0\" DEF_TAP_AREA=\"240\""
            + " DEF_NOTIFICATION_AREA=\"250\" KEY_DATA=\"3048024100b64ddcaa064e3e895cbc2aba2d0b41312fc8a6abc4f9075a920b6e4214e"
            + "885fd316bcf5efaed6cefa2a9600bf3f865b73de3ed53508ca4f928029d62666137770203010001\"/>\n"
            + "  <Reader IDENTIFIER=\"R-0001\" GROUP_ID=\"0011223344\" TAP_AREA=\"200\" NOTIFICATION_AREA=\"180\""
            + " VIBRATION=\"1\" AUTO_TALK=\"1\" MANUAL_TALK=\"0\" FORCE_CONTINUOUS_RSSI=\"0\"/>\n"
            + "</Settings>\n";

    /**
     * Created inside the test so that setup failures show up as test failures.
     */
    private FlutterHost host;

    @After
    public void tearDown() {
        // Closes the harness so library threads and state do not leak into the next test.
        host.lib.close();
    }

    @Test
    public void session() {
        host = new FlutterHost();
        Map<String, Object> settings = Collections.singletonMap("xmlSettings", SETTINGS);
        // Later calls need the library initialised, so the test waits for the init finish event
        // first.
        show("initLib", host.call("initLib", null));
        show("event", host.event("init finish"));
        show("getApiVersion", host.call("getApiVersion", null));
        show("startBluetooth", host.call("startBluetooth", null));
        // The plugin reads the settings text from the xmlSettings argument.
        show("importSettings", host.call("importSettings", settings));
        // These events arrive in turn as the import is processed, and each wait confirms one of
        // them.
        show("event", host.event("success import"));
        show("event", host.event("import done"));
        show("event", host.event("init BLE"));
        // ENABLED="0" in the settings governs this answer for the imported group.
        show("groupIsEnable", host.call("groupIsEnable", Collections.singletonMap("groupId", "0011223344")));
        show("startAdvertising", host.call("startAdvertising", null));
        show("event", host.event("Advertisement started"));
        show("isAdvertising", host.call("isAdvertising", null));
        show("stopAdvertising", host.call("stopAdvertising", null));
        show("event", host.event("Advertisement stopped"));
        show("isAdvertising", host.call("isAdvertising", null));
        // Sent without waiting, with every group id swapped for a second id; the event naming that
        // id shows the import ran.
        host.send("importSettings", Collections.singletonMap("xmlSettings", SETTINGS.replace("0011223344", "5566778899")));
        show("event", host.event("GroupId: 5566778899"));
        // Clears the first group only; the second import's group stays for the query that follows.
        show("clear", host.call("clear", Collections.singletonMap("groupId", "0011223344")));
        show("groupIsEnable", host.call("groupIsEnable", Collections.singletonMap("groupId", "5566778899")));
        show("clearAll", host.call("clearAll", null));
        // A method the plugin lacks answers "notImplemented" rather than failing the call.
        show("unknownMethod", host.call("unknownMethod", null));
        show("shutdown", host.call("shutdown", null));
        // Lets pending library work finish before the final check.
        host.lib.drain();
        assertEquals(false, host.events.isEmpty());
    }

    private static void show(String what, String answer) {
        // One line per step, as the method name and its answer.
        System.out.println(what + ": " + answer);
    }
}
