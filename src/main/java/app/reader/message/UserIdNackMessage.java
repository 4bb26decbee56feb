/*
 * Handles a rejected user ID: clears bonding, sends stop, returns the reader to roaming and saves
 * it. It then broadcasts EXTRA_USER_ID_SENT false with the reader's address and name. The payload
 * is never read, so any length, including empty, is accepted.
 */
package app.reader.message;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.CommandSender;
import app.card.ConnState;
import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import app.reader.ReaderDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class UserIdNackMessage extends BaseReaderMessage
{
    public UserIdNackMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);
    }

    @Override
    public boolean execute() {
        // Unlike the accepted case, the zone is left unchanged and no vibration is triggered.
        reader.setBonded(false);
        CommandSender.sendStop(reader);
        reader.setState(ConnState.ROAMING);
        ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
        readerRepository.saveReader(reader);

        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
                .putExtra("EXTRA_GROUP_ID", reader.getAddress())
                .putExtra("EXTRA_READER_ID", reader.getName())
                .putExtra("EXTRA_USER_ID_SENT",false) );
        return true;
    }

}
