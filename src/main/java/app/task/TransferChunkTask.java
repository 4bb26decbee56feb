/*
 * Sends data in chunks to the reader whose name matches readerId, then posts a ChunkWaiter to
 * TaskScheduler to watch BLE service events. The waiter keeps waiting while chunk progress
 * arrives. It broadcasts a timeout event if more than ten seconds pass with neither a chunk nor a
 * user-id-sent signal.
 */
package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Calendar;

import app.ble.CommandSender;
import app.reader.ReaderDevice;
import app.core.TaskScheduler;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class TransferChunkTask extends BackgroundTask {

    private String readerId;
    private byte[] data;

    public TransferChunkTask(String readerId, byte[] data) {
        this.readerId = readerId;
        this.data = data;
    }

    @Override
    protected void doInBackground() {
        ReaderDevice[] devices = ServiceLocator.get(ReaderRegistry.class).getReaders();
        // Only the first reader with a matching name is used; with no match, nothing is sent and
        // no waiter is posted.
        for (ReaderDevice r : devices) {
            if (r.getName().equals(readerId)) {
                CommandSender.sendChunked(r, data);
                TaskScheduler.getInstance().post(new ChunkWaiter());
                break;
            }
        }
    }

    public static class ChunkWaiter extends BroadcastReceiver implements Runnable {
        /**
         * These are volatile so that values written by onReceive are seen by the polling loop in
         * run.
         */
        private volatile boolean waiting;
        private volatile long lastChunkTime;

        public ChunkWaiter() {
            waiting = true;
            // The clock starts at construction, not when run begins, so that moment counts as the
            // last progress.
            lastChunkTime = Calendar.getInstance().getTimeInMillis();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("TRANSFER_NEXT_CHUNK", false)) {
                lastChunkTime = Calendar.getInstance().getTimeInMillis();
            } else if (intent.getBooleanExtra("EXTRA_USER_ID_SENT", false)){
                waiting = false;
            }
        }

        @Override
        public void run() {
            Calendar current = Calendar.getInstance();
            Calendar threshold = Calendar.getInstance();
            boolean expired = false;

            try {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).registerReceiver(this, new IntentFilter(IntentActions.BLE_SERVICE_EVENT));
                while (waiting) {
                    current.setTimeInMillis(lastChunkTime);
                    threshold.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    threshold.add(Calendar.SECOND, -10);
                    // Expires when the last chunk is more than ten seconds old: with lastChunkTime
                    // at 100000 and now at 110500, the threshold is 100500, so the wait ends as
                    // expired.
                    if (current.getTimeInMillis() < threshold.getTimeInMillis()) {
                        expired = true;
                        break;
                    }
                    try {
                        // Polls once per second; an interrupt only cuts one sleep short, and the
                        // loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) { }
                }
            } finally {
                // The receiver is unregistered before the timeout broadcast, so this waiter never
                // receives its own timeout event.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).unregisterReceiver(this);
                if (expired) {
                    Intent i = new Intent(IntentActions.BLE_SERVICE_EVENT)
                            .putExtra("EXTRA_SEND_BINARY_TIMEOUT", true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
                }
            }
        }
    }
}
