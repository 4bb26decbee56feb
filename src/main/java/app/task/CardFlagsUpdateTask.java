/*
 * Pushes one range value to every reader in the current reader's group and to the group's default,
 * choosing which field by the app's card mode. The constructor takes the current reader's address
 * as the group id and clears its continuous RSSI at once. The background step then loads the
 * group, updates and stores each reader in it, saves the group and queues a config re-read.
 */
package app.task;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.CardMode;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.reader.ReaderDevice;
import core.AppSettings;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class CardFlagsUpdateTask extends BackgroundTask
{
    private int rssiValue;

    private String groupId;

    public CardFlagsUpdateTask(int rssiValue)
    {
        this.rssiValue = rssiValue;

        var registry = ServiceLocator.get(ReaderRegistry.class);
        var reader = registry.getCurrentReader();

        if(reader != null)
        {
            groupId = reader.getAddress();

            // Only the low byte counts here: 0x100 gives 0 and skips all work, while 0x1A5 gives
            // 0xA5 and goes ahead. The same test guards doInBackground.
            if((rssiValue & 0xFF) > 0)
            {
                reader.setContinuousRssi(false);
            }
        }
    }

    @Override
    protected void doInBackground()
    {
        if((rssiValue & 0xFF) > 0)
        {
            var groupRepository = ComponentRegistry.getInstance(GroupRepository.class);

            var group = groupRepository.getGroup(groupId);
            var groupItems = RoomDB.Companion.getInstance().readerDao().findByGroupId(group.getIdentifier());

            var mode = AppSettings.getInstance().getCardMode();

            for(ReaderDevice reader : groupItems)
            {
                // In any mode other than these two, each reader only has continuous RSSI cleared.
                if(mode == CardMode.TOUCH_AS_CARD)
                {
                    reader.setTxPower(rssiValue);
                }
                else
                if(mode == CardMode.HANDS_FREE)
                {
                    reader.setHopCount(rssiValue);
                }

                reader.setContinuousRssi(false);

                RoomDB.Companion.getInstance().readerDao().update(reader);
            }

            if(mode == CardMode.TOUCH_AS_CARD)
            {
                group.setDefTapArea(rssiValue);
            }
            else
            if(mode == CardMode.HANDS_FREE)
            {
                group.setDefNotificationArea(rssiValue);
            }

            groupRepository.saveGroup(group);

            new ReReadConfigsTask().enqueue();
        }
    }
}
