/*
 * Adds a read offset taken from P1 and P2 for even instructions; for odd ones the offset stays 0.
 */
package app.apdu;

import app.card.CardSession;
import app.hce.CardEmulationService;

public abstract class ExtendedLengthApdu extends ApduCommand {

    protected int offset;

    public ExtendedLengthApdu(CardEmulationService session, byte ins, byte[] rawCommand) {
        super(session, rawCommand);
        this.ins = ins;

        // For example, P1 0x85 with P2 0x10 selects short file 5 at offset 16, while P1 0x01 with
        // P2 0x20 gives offset 0x0120, which is 288.
        if ((ins & 0x01) == 0x00) {
            if ((p1 & 0x80) == 0x80) {
                CardSession.getInstance().setShortFileId((byte) (p1 & 0x1F));
                offset = p2 & 0xFF;
            } else if ((p1 & 0x80) == 0x00) {
                offset = (p1 << 8) | (p2 & 0xFF);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        offset = 0;
    }

}
