/*
 * Bridges native events to a Dart listener: onListen stores the sink and onCancel drops it, so
 * events sent while nobody listens are discarded.
 */
package lorbevik

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.EventChannel

/**
 * Holds the Flutter event sink while Dart listens. Events may come from any thread; they are
 * handed to the sink on the main thread, as Flutter requires.
 */
class EventStreamHandler : EventChannel.StreamHandler {
    private var sink: EventChannel.EventSink? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events
    }

    override fun onCancel(arguments: Any?) {
        sink = null
    }

    fun sendEvent(event: Any) {
        // The sink is read on the main thread when the post runs, not when sendEvent is called, so
        // a cancel in between drops the event.
        mainHandler.post { sink?.success(event) }
    }
}
