// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: registers the stream handler with
// the BinaryMessenger stand-in under the channel name.
package io.flutter.plugin.common;

public class EventChannel {

    /**
     * Flutter's EventSink also has error and endOfStream.
     */
    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setHandler(name, handler);
    }
}
