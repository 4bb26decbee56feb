package app.apdu;

import app.card.CardSession;
import app.hce.CardEmulationService;

public abstract class ExtendedLengthApdu extends ApduCommand {

    protected int expectedLength;

    public ExtendedLengthApdu(CardEmulationService session, byte ins, byte[] rawCommand) {
        super(session, rawCommand);
        this.ins = ins;

        if ((ins & 0x01) == 0x00) {
            if ((cla & 0x80) == 0x80) {
                CardSession.getInstance().setStatus((byte) (cla & 0x1F));
                expectedLength = p1 & 0xFF;
            } else if ((cla & 0x80) == 0x00) {
                expectedLength = (cla << 8) | (p1 & 0xFF);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        expectedLength = 0;
    }

}
