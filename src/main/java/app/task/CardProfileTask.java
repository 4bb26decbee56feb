/*
 * Runs a profile check for a sub-task and reports the outcome as a local broadcast. The check is
 * built from the task itself, so ProfileChecker has the task's tag, index, profile and sub-task
 * through the getters. The broadcast carries the sub-task number so that receivers can match the
 * result to their request.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.CardProfile;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import core.BroadcastActions;
import profile.ProfileChecker;

public class CardProfileTask extends BackgroundTask {

    private String tag;
    private int index, subTask;
    private CardProfile profile;

    private CardProfileTask(int subTask) {
        this.subTask = subTask;
    }

    public CardProfileTask(int subTask, String tag) {
        this(subTask);
        this.tag = tag;
    }

    @Override
    protected void doInBackground() {
        Intent intent;
        // A true check selects SUCCESS_ACTION and a false one selects FAILURE_ACTION; either way,
        // exactly one broadcast is sent.
        if (ProfileChecker.create(this).check()) {
            intent = new Intent(BroadcastActions.SUCCESS_ACTION);
        } else {
            intent = new Intent(BroadcastActions.FAILURE_ACTION);
        }
        intent.putExtra("SubTask", subTask);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }

    public CardProfile getProfile() {
        return profile;
    }

    public String getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    public int getSubTask() {
        return subTask;
    }
}
