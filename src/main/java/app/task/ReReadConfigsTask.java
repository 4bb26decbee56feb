/*
 * Asks each reader known to ReaderRegistry for its status, one status command per reader, and logs
 * the reader count and each alias.
 */
package app.task;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.CommandSender;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class ReReadConfigsTask extends BackgroundTask {
    @Override
    protected void doInBackground() {
        LibLorbevikVirtualCard.Log("ReReadConfigs...");
        ReaderDevice[] readers = ServiceLocator.get(ReaderRegistry.class).getReaders();
        LibLorbevikVirtualCard.Log("Readers:"+readers.length);
        // An empty registry logs a count of 0 and sends nothing.
        for (ReaderDevice r : readers) {
            LibLorbevikVirtualCard.Log("Reread for:"+r.getAlias());
            CommandSender.sendStatus(r);
        }
    }
}
