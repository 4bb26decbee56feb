/*
 * Maps an instruction byte to the command class that handles it, with each even/odd pair sharing
 * one class, and throws UnknownInstructionException for any other byte.
 */
package app.apdu;

import app.error.UnknownInstructionException;
import app.hce.CardEmulationService;

public abstract class ApduFactory {

    public static ApduCommand create(CardEmulationService session, byte ins, byte[] rawCommand) throws UnknownInstructionException {
        ApduCommand apduCommand;

        switch (ins) {
            case (byte) 0xB0:
            case (byte) 0xB1:
                apduCommand = new TlvApdu(session, ins, rawCommand);
                break;
            case (byte) 0xD0:
            case (byte) 0xD1:
                apduCommand = new PutDataApdu(session, ins, rawCommand);
                break;
            case (byte) 0xA4:
                apduCommand = new SelectAppApdu(session, rawCommand);
                break;
            case (byte) 0xDA:
                apduCommand = new LoadGroupApdu(session, rawCommand);
                break;
            default:
                throw new UnknownInstructionException(ins);
        }

        // SelectAppApdu and LoadGroupApdu get their instruction only here, while the other two
        // classes already store it in their constructor.
        apduCommand.setInstruction(ins);
        return apduCommand;
    }
}
