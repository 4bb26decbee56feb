// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: registers the call handler with
// the BinaryMessenger stand-in under the channel name.
package io.flutter.plugin.common;

public class MethodChannel {

    /**
     * Flutter's Result also has error(code, message, details).
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
