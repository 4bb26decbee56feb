/*
 * Runs on the task worker, finds the registered reader with the given name, and sends it the
 * confirm command.
 */
package app.task;

import app.ble.CommandSender;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class ReaderVersionTask extends BackgroundTask {

    private String readerId;

    public ReaderVersionTask(String readerId) {
        this.readerId = readerId;
    }

    @Override
    protected void doInBackground() {

        // Looked up at run time, not at construction, so the reader list is the one current when
        // the worker reaches this task.
        ReaderRegistry readerRegistry = ServiceLocator.get(ReaderRegistry.class);
        ReaderDevice [] readerDevices = readerRegistry.getReaders();
        // Sends confirm only to the first reader whose name equals readerId; with no match,
        // nothing is sent and no error is raised.
        for (ReaderDevice r : readerDevices) {
            // The device name is the receiver of equals: a device with a null name throws, and a
            // null readerId matches none.
            if (r.getName().equals(readerId)) {
                CommandSender.sendConfirm(r);
                break;
            }
        }
    }
}
