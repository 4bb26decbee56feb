/*
 * Parses a card details message into the fields ReaderCardMessage.execute uses: reader ID, group
 * name, card ID from bytes 5–9 and a config ID. The reader is marked as reconnecting.
 */
package app.reader.message;

import java.util.Arrays;

import app.card2.HexUtils;
import app.reader.Group2;
import app.reader.ReaderDevice;

public class CardInfoMessage extends ReaderCardMessage
{
    public CardInfoMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);
        
        readerId = HexUtils.hexDumpWithAscii(Arrays.copyOfRange(payload, 1, 5), false);
        groupName = HexUtils.hexDumpWithAscii(Arrays.copyOfRange(payload, 1,4), false);

        byte[] cardIdBytes = new byte[5];
        System.arraycopy(payload, 5, cardIdBytes, 0, 5);
        cardId = Group2.CARD_ID_CODEC.decode(cardIdBytes);
        reader.setAddress(cardId);

		// The config ID runs from byte 10 up to, but not including, the final flags byte; the
		// parser's minimum of 11 bytes keeps this length at zero or more.
		configId = new byte[payload.length - 11];
		System.arraycopy(payload, 10, configId, 0, configId.length);
        reader.setReconnecting(true);
    }

}
