/*
 * Handles the reader serial number message. When the first payload byte is 0x01, the next eight
 * bytes are read as a little-endian long and stored as the reader's expiry. A stop is then sent,
 * and a broadcast reports the reader name and that expiry value.
 */
package app.reader.message;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.ble.CommandSender;
import app.reader.ReaderDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reader Serial Number Message sent from Reader to Smartphone
 */
class SerialNumberMessage extends BaseReaderMessage
{
    public SerialNumberMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);
    }

    @Override
    public boolean execute()
    {
        if(this.payload[0] == 0x01)
        {
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(this.payload, 1, 8);
            ((Buffer) buffer).rewind();
            reader.setExpiry(buffer.getLong());
        }
        CommandSender.sendStop(reader);

        // The broadcast value is read back from the reader, so for other sub-types it carries
        // whatever expiry the reader already held.
        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
                .putExtra("READER_SERIAL_DETERMINED", true)
                .putExtra("READER_ID", reader.getName())
                .putExtra("READER_SERIAL", reader.getExpiry()));

        return true;
    }
}
