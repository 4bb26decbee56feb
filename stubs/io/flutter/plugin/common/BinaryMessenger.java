// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is not
// available here). It keeps the handler each channel registers, by channel name, so that a host
// (the example or a test) can deliver calls to the plugin the way the engine would.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface that sends binary messages and has no getHandler.
 */
public class BinaryMessenger {

    private final Map<String, Object> handlers = new HashMap<>();

    void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    /** The MethodCallHandler or StreamHandler registered on that channel, or null. */
    public Object getHandler(String channel) {
        return handlers.get(channel);
    }
}
