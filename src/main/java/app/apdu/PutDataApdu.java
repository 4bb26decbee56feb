/*
 * Stores the data field as the session's TLV data, answering 9000 only when the session name is
 * TLV-1.0 and 6A82 otherwise. The two-byte reply is built at once, with no prefix.
 */
package app.apdu;

import app.card.CardSession;
import app.hce.CardEmulationService;

public class PutDataApdu extends ExtendedLengthApdu {

    public PutDataApdu(CardEmulationService session, byte ins, byte[] rawCommand) {
        super(session, ins, rawCommand);
    }

    @Override
    public void process() {
        if ("TLV-1.0".equals(CardSession.getInstance().getName())) {
            CardSession.getInstance().setTlvData(data);

            statusWord[0] = (byte) 0x90;
            statusWord[1] = 0x00;
        } else {
            statusWord[0] = (byte) 0x6A;
            statusWord[1] = (byte) 0x82;
        }

        buildResponse();
    }

}
