/*
 * Broadcasts SERVICE_EVENT carrying whether GroupRepository has a pending group.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;

public class SendServiceEventTask extends BackgroundTask {
    /**
     * This overrides run itself, so the onPrepare, doInBackground and onComplete hooks are skipped
     * and TaskQueue.finish is not called for this task.
     */
    @Override
    public void run() {

        boolean activeGroupExists = ComponentRegistry.getInstance(GroupRepository.class)
                .hasPendingGroup();

        Intent intent = new Intent(IntentActions.SERVICE_EVENT);
        intent.putExtra(IntentActions.ACTIVE_GROUP_EXIST, activeGroupExists);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }
}
