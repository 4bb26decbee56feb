/*
 * Handles an accepted user ID. It enables the reader's zone if there is one and stores the payload
 * from byte 2 onward as the serial number. It clears bonding, vibrates, sends stop, returns the
 * reader to roaming and saves it. Finally it broadcasts success with the reader's address and
 * name.
 */
package app.reader.message;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.CommandSender;
import app.card.ConnState;
import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import app.card2.VibrationHelper;
import app.reader.ReaderDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UserIdMessage extends BaseReaderMessage {

    public UserIdMessage(byte[] payload, ReaderDevice reader) {
        super(payload, reader);
    }

    @Override
    public boolean execute() {
        if(reader.getZone() != null)
            reader.getZone().setEnabled(true);
        // The parser requires two bytes, so this length is zero or more.
        byte[] buffer = new byte[this.payload.length - 2];
        System.arraycopy(this.payload, 2, buffer, 0, buffer.length);
        // new String decodes with the platform default charset.
        reader.setSerialNumber(new String(buffer));

        reader.setBonded(false);

        // vibrate if the user ID was accepted
        VibrationHelper.vibrate(VibrationHelper.VibrationType.VIBRATE_SUCCESS);
        CommandSender.sendStop(reader);
        reader.setState(ConnState.ROAMING);
        ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
        readerRepository.saveReader(reader);

        // EXTRA_USER_ID_SENT is true here and false in the nack case, so receivers can tell the
        // outcomes apart.
        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
                .putExtra("EXTRA_GROUP_ID", reader.getAddress())
                .putExtra("EXTRA_READER_ID", reader.getName())
                .putExtra("EXTRA_USER_ID_SENT", true) );

        return true;
    }

}
