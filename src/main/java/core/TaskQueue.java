/*
 * An eagerly created singleton over an unbounded LinkedBlockingQueue: submit adds without
 * blocking, and take waits for work.
 */
package core;

import java.util.concurrent.LinkedBlockingQueue;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.task.BackgroundTask;

/**
 * The library's task queue, worked off in order by AppWorker. Progress does not depend on finish:
 * a task may skip it.
 */
public class TaskQueue {

    private static final TaskQueue instance = new TaskQueue();

    private final LinkedBlockingQueue<BackgroundTask> queue = new LinkedBlockingQueue<>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public void submit(BackgroundTask task) {
        // On an unbounded queue add never blocks or reports full; a null task throws
        // NullPointerException.
        queue.add(task);
    }

    /** Blocks until a task is queued. */
    BackgroundTask take() throws InterruptedException {
        // Package-private, so only classes in core, such as AppWorker, can drain the queue.
        return queue.take();
    }

    public void finish(BackgroundTask task) {
        // Only logs the task's class name and does not touch the queue, so skipping it changes
        // nothing but the log.
        LibLorbevikVirtualCard.Log("task finished: " + task.getClass().getSimpleName());
    }
}
