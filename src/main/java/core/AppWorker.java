/*
 * A lazily created singleton thread that loops forever, taking tasks from the shared queue and
 * running them itself. getInstance only builds the thread; starting it is the caller's job.
 */
package core;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

/**
 * The one thread that runs the queued tasks, one after the other, for the life of the process.
 */
public class AppWorker extends Thread {

    private static AppWorker instance;

    private AppWorker() {
        super("AppWorker");
        // Must be set before start(), since setDaemon throws on a running thread; as a daemon it
        // does not keep the JVM alive.
        setDaemon(true);
    }

    public static synchronized AppWorker getInstance() {
        if (instance == null) instance = new AppWorker();
        return instance;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take() blocks while the queue is empty, so an idle worker waits without
                // spinning.
                TaskQueue.getInstance().take().run();
            } catch (InterruptedException e) {
                // Interruption is the only way out of the loop; any task still queued is left
                // unrun.
                return;
            } catch (Throwable t) {
                // a failing task must not stop the worker
                LibLorbevikVirtualCard.Log("task failed: " + t);
            }
        }
    }
}
