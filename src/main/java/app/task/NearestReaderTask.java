/*
 * Selects the strongest reader, then broadcasts NEAREST_READER_SELECTED with whether a reader was
 * found, its name, and the default tap and notification areas of its group.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card.data.ReaderRepository;
import app.reader.Group2;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class NearestReaderTask extends BackgroundTask {
    @Override
    protected void doInBackground() {
        ComponentRegistry.getInstance(ReaderRepository.class).selectStrongestReader();
        ReaderDevice readerDevice = ServiceLocator.get(ReaderRegistry.class).getCurrentReader();

        String readerId = readerDevice != null ? readerDevice.getName() : null;

        // Both areas stay 0 when there is no current reader, or when no group exists for its
        // address.
        int notificationArea = 0, tapArea = 0;
        if (readerDevice != null) {
            // Groups are keyed by the reader's address, while READER_ID reports the reader's name.
            Group2 group = ComponentRegistry.getInstance(GroupRepository.class)
                    .getGroup(readerDevice.getAddress());
            if (group != null) {
                tapArea = group.getDefTapArea();
                notificationArea = group.getDefNotificationArea();
            }
        }

        // EXTRA_RETURN_RESULT is false and READER_ID is null when no reader is current.
        Intent intent = new Intent(IntentActions.NEAREST_READER_SELECTED)
                .putExtra(Intent.EXTRA_RETURN_RESULT, readerDevice != null)
                .putExtra("READER_ID", readerId)
                .putExtra("NotificationArea", notificationArea)
                .putExtra("TapArea", tapArea);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }
}
