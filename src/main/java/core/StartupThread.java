/*
 * Its only job is to queue one InitTask off the caller's thread.
 */
package core;

import app.task.InitTask;

/**
 * Started by LibLorbevikVirtualCard.init: queues the library's InitTask.
 */
public class StartupThread extends Thread {

    @Override
    public void run() {
        new InitTask().enqueue();
    }
}
