/*
 * Applies one on/off choice to the current reader: continuous RSSI follows the flag and auto-open
 * takes its opposite, then the reader is saved and its status is sent. If there is no current
 * reader, nothing happens.
 */
package app.task;

import app.ble.CommandSender;
import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class CardFlagTask extends BackgroundTask
{
    private boolean enabled;

    public CardFlagTask(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    protected void doInBackground()
    {
        // get ReaderDevice object
        var registry = ServiceLocator.get(ReaderRegistry.class);
        var reader = registry.getCurrentReader();

        if(reader != null)
        {
            // modify reader flags
            reader.setContinuousRssi(enabled);

            // Auto-open is always set to the opposite of continuous RSSI.
            reader.setAutoOpen(!enabled);

            // save into repository
            var readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
            readerRepository.saveReader(reader);

            // submit changed flags
            CommandSender.sendStatus(reader);
        }
    }
}
