/*
 * Base for queued work: run() calls onPrepare, then doInBackground, then onComplete, and finally
 * reports the task as finished to TaskQueue. Subclasses override these three hooks, and enqueue
 * hands the task to the TaskQueue singleton.
 */
package app.task;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import core.TaskQueue;

public abstract class BackgroundTask extends FutureTask {
    /**
     * A no-op callable that exists only because FutureTask's constructor needs one; run() is
     * overridden, so it is not called through this class.
     */
    private static Callable EMPTY_CALLABLE = new Callable() {
        @Override
        public Object call() {
            return null;
        }
    };

    protected UUID taskId = UUID.randomUUID();

    public BackgroundTask() {
        super(EMPTY_CALLABLE);
    };

    protected void onPrepare() {
    }

    protected void doInBackground() throws IOException {
    }

    protected void onComplete() {
    }

    public UUID getTaskId() {
        return taskId;
    }

    @Override
    public void run() {

        // onPrepare runs outside the try, so an exception it throws skips both onComplete and the
        // finish call.
        onPrepare();
        try {
            doInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onComplete();
            TaskQueue.getInstance().finish(this);
        }
    }

    public void enqueue() {
        TaskQueue.getInstance().submit(this);
    }

    /** What the library's entry points call: the same as enqueue. */
    public void execute() {
        enqueue();
    }

}
