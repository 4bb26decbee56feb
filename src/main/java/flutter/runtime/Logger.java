/*
 * Static helpers that send messages under the caller's tag to Log.d or, for errors, to Log.e; the
 * class cannot be instantiated.
 */
package flutter.runtime;

import android.util.Log;

/**
 * Plugin log lines, written to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
