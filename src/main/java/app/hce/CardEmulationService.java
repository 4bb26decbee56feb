/*
 * For each incoming command, logs it, has the factory build the matching command object, runs it,
 * and returns whatever response the command left, logging that response when there is one. Session
 * name and group live in the shared CardSession singleton and are cleared on deactivation. Because
 * the class is abstract, the platform binds a concrete subclass.
 */
package app.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Arrays;

import app.apdu.ApduCommand;
import app.apdu.ApduFactory;
import app.card.CardSession;
import app.card2.HexUtils;
import app.error.UnknownInstructionException;

/**
 * The HCE service. It takes the instruction byte (INS) of each command APDU and hands the bytes
 * after it (P1, P2, Lc, data, Le) to the command ApduFactory makes for that instruction. Commands
 * that answer later (READ BINARY, LOAD GROUP) return no response here and send it through
 * sendResponseApdu.
 */
public abstract class CardEmulationService extends HostApduService {

    /** The answer to an instruction no command handles: ISO 7816-4 "6D00", instruction not supported. */
    public static final byte[] UNKNOWN_INSTRUCTION = { (byte) 0x6D, 0x00 };

    @Override
    public void onCreate() {
        super.onCreate();
        // the context the library uses when no app delegate is attached
        LibLorbevikVirtualCard.setInstance(getApplicationContext());
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        LibLorbevikVirtualCard.Log("APDU", "<==" + HexUtils.hexDump(commandApdu));
        byte[] response;
        try {
            // Byte 1 is INS and everything from byte 2 on is passed along: for 00 B0 00 00 10 the
            // factory gets INS B0 and the bytes 00 00 10.
            ApduCommand command = ApduFactory.create(this, commandApdu[1],
                    Arrays.copyOfRange(commandApdu, 2, commandApdu.length));
            command.process();
            response = command.getResponse();
        } catch (UnknownInstructionException e) {
            // The clone gives each caller its own copy, so nothing can alter the public constant
            // through a returned array.
            response = UNKNOWN_INSTRUCTION.clone();
        }
        // A null response tells the platform that no answer is sent now; the command replies later
        // through sendResponseApdu.
        if (response != null) {
            LibLorbevikVirtualCard.Log("APDU", "==>" + HexUtils.hexDump(response));
        }
        return response;
    }

    /**
     * The reader went away or selected another AID: the session's name and group end with it, so
     * the next reader starts outside a TLV session.
     */
    @Override
    public void onDeactivated(int reason) {
        CardSession.getInstance().setName(null);
        CardSession.getInstance().setGroup(null);
    }
}
