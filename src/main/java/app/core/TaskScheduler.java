/*
 * Gives the app one shared two-thread scheduled executor for short background jobs, run at once by
 * post or after a delay of whole seconds by schedule.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs short jobs off the task queue, now or after a delay in seconds.
 */
public class TaskScheduler {

    private static TaskScheduler instance;

    /**
     * Daemon threads do not keep the process alive; every worker carries the name TaskScheduler.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) instance = new TaskScheduler();
        return instance;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void schedule(Runnable runnable, long seconds) {
        executor.schedule(runnable, seconds, TimeUnit.SECONDS);
    }
}
