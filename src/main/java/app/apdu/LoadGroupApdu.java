/*
 * Loads a named group into the card session and answers asynchronously. process() parses the group
 * name from the data field, registers a local broadcast receiver and queues a CardProfileTask as
 * subtask 1, first polling for library readiness if needed. The receiver later sets the status
 * word from the outcome, unregisters itself and sends the reply. 9000 means the group was found
 * enabled with key data and installed in CardSession; 6A80 covers every other outcome, including
 * the readiness timeout.
 */
package app.apdu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.CardSession;
import core.AppSettings;
import core.BroadcastActions;
import app.hce.CardEmulationService;
import app.reader.Group2;
import app.state.GroupService;
import registry.ServiceLocator;
import app.task.CardProfileTask;

import java.util.Timer;
import java.util.TimerTask;

public class LoadGroupApdu extends ApduCommand {

    private String groupName;
    private Timer waitTimer;

    public LoadGroupApdu(CardEmulationService session, byte[] rawCommand) {
        super(session, rawCommand);
    }

    /**
     * Broadcasts for other subtasks return before the finally block, so the receiver stays
     * registered until subtask 1 reports.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // only the result of this command's own task (SubTask 1) answers it
            if (intent.getIntExtra("SubTask", -1) != 1) {
                return;
            }

            try {
                Bundle extras = intent.getExtras();

                int subTaskId = extras.getInt("SubTask", -1);

                if (subTaskId == 1) {
                    if (intent.getAction().equals(BroadcastActions.SUCCESS_ACTION)) {
                        GroupService groupService = ServiceLocator.get(GroupService.class);
                        Group2 group = groupService.findGroup(groupName);

                        // A group that is disabled or lacks key data is refused, and the session
                        // keeps whatever group it already had.
                        if (group.isEnabled() && group.getKeyData() != null && group.getKeyData().length > 0) {
                            CardSession.getInstance().setGroup(group);
                            statusWord[0] = (byte) 0x90;
                            statusWord[1] = (byte) 0x00;
                        } else {
                            statusWord[0] = (byte) 0x6a;
                            statusWord[1] = (byte) 0x80;
                        }
                    } else if (intent.getAction().equals(BroadcastActions.FAILURE_ACTION)) {
                        LibLorbevikVirtualCard.Log("Group Failed to Load");
                        CardSession.getInstance().setGroup(null);
                        statusWord[0] = (byte) 0x6a;
                        statusWord[1] = (byte) 0x80;
                    }
                }
            } finally {
                // Unregistering and sending sit in finally, so the reply still goes out if the
                // group lookup above throws.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(session).unregisterReceiver(this);
                send();
            }
        }
    };

    /**
     * Polls every 100 ms. The 16th run, about 1.5 s after the first, gives up with 6A80 and sends
     * the reply itself.
     */
    private class LoadWaitTask extends TimerTask {

        private int waitAttempts = 0;

        @Override
        public void run() {
            waitAttempts++;

            if (AppSettings.getInstance().initState == LibLorbevikVirtualCard.LibraryInitState.READY) {
                registerAndSend();
                waitTimer.cancel();
            } else if (waitAttempts > 15) {
                statusWord[0] = (byte) 0x6a;
                statusWord[1] = (byte) 0x80;
                waitTimer.cancel();
                send();
            }
        }
    }

    private void registerAndSend() {
        IntentFilter filter = new IntentFilter(BroadcastActions.SUCCESS_ACTION);
        filter.addAction(BroadcastActions.FAILURE_ACTION);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(session).registerReceiver(receiver, filter);

        groupName = Group2.PARSER.parseGroupName(data);
        new CardProfileTask(1, groupName).enqueue();
    }

    @Override
    public void process() {
        if (AppSettings.getInstance().initState == LibLorbevikVirtualCard.LibraryInitState.READY) {
            registerAndSend();
        } else {
            waitTimer = new Timer();
            waitTimer.schedule(new LoadWaitTask(), 0, 100);
        }

        // The answer is not known yet, so getResponse() stays null until send() builds it from the
        // receiver or from the timeout.
        response = null;
    }
}
