/*
 * Runs on the task worker and sends the start command to a registered reader chosen by name.
 */
package app.task;

import app.ble.CommandSender;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class ReaderSerialTask extends BackgroundTask {
    /**
     * Compared with equals against each device name, so it must match exactly, including case.
     */
    private String readerId;

    public ReaderSerialTask(String readerId) {
        this.readerId = readerId;
    }

    @Override
    protected void doInBackground() {
        // The registry is read when the task runs, so readers registered after construction are
        // included.
        ReaderRegistry readerDeviceRegistry = ServiceLocator.get(ReaderRegistry.class);
        ReaderDevice[] devices = readerDeviceRegistry.getReaders();
        // Only the first reader whose name equals readerId gets the start command; with no match,
        // nothing is sent.
        for (ReaderDevice device : devices) {
            // equals is called on the device name, so a device with a null name throws here; a
            // null readerId matches no device.
            if (device.getName().equals(readerId)) {
                CommandSender.sendStart(device);
                break;
            }
        }
    }
}
