/*
 * Handles the firmware version message in two forms. When the first payload byte is -127, bytes
 * 1–3 become the session key and bytes 4–11 the public key. The same eight bytes are also
 * formatted as four signed big-endian 16-bit numbers, joined by dots, into the serial number.
 * Otherwise the whole payload becomes the serial number and the session key is cleared. A
 * broadcast then reports the name, serial number, public key and session key.
 */
package app.reader.message;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Locale;

import app.reader.ReaderDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reader Version Message sent from Reader to Smartphone
 */
public class VersionMessage extends BaseReaderMessage
{
    public VersionMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);
    }

    @Override
    public boolean execute()
    {
        if(this.payload[0] == -127)
        {
            byte[] buffer = new byte[3];
            System.arraycopy(this.payload, 1, buffer, 0, buffer.length);
            this.reader.setSessionKey(buffer);
            buffer = new byte[8];
            System.arraycopy(this.payload, 4, buffer, 0, buffer.length);
            this.reader.setPublicKey(buffer);
            this.reader.setSerialNumber(String.format(Locale.getDefault(), "%d.%d.%d.%d", (short)(this.payload[4] << 8 | (this.payload[5] & 0xFF)), (short)(this.payload[6] << 8 | (this.payload[7] & 0xFF)), (short)(this.payload[8] << 8 | (this.payload[9] & 0xFF)), (short)(this.payload[10] << 8 | (this.payload[11] & 0xFF))));
        }
        else
        {
            // On this path the public key is left unchanged, so the broadcast carries whatever
            // value the reader already held.
            this.reader.setSerialNumber(new String(this.payload));
            this.reader.setSessionKey(null);
        }

        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(
        		new Intent(IntentActions.BLE_SERVICE_EVENT)
                .putExtra("READER_VERSION_DETERMINED", true)
                .putExtra("READER_ID", this.reader.getName())
                .putExtra("READER_VERSION", this.reader.getSerialNumber())
                .putExtra("READER_NUMERIC_VERSION", this.reader.getPublicKey())
                .putExtra("READER_ARTICLE", this.reader.getSessionKey())
        );

        return true;
    }
}
