/*
 * Parses a card ID message. Bytes 1–8 are the reader ID; bytes 10–14 are the encoded card ID,
 * which also becomes the reader's address; bytes 15–17 are the config ID. The reader is marked as
 * not reconnecting.
 */
package app.reader.message;

import java.util.Arrays;

import app.reader.Group2;
import app.reader.ReaderDevice;

public class CardIdMessage extends ReaderCardMessage
{
    public CardIdMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);

        readerId = new String(Arrays.copyOfRange(payload, 1, 9));
        
        byte[] cardIdBytes = new byte[5];
        System.arraycopy(payload, 10, cardIdBytes, 0, 5);
        cardId = Group2.CARD_ID_CODEC.decode(cardIdBytes);
        reader.setAddress(cardId);
        configId = new byte[3];
        System.arraycopy(payload, 15, configId, 0, 3);
        reader.setReconnecting(false);
    }

}
