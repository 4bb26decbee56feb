/*
 * Base for one parsed card command. The constructor splits the raw bytes into P1, P2, an optional
 * data field and an expected length. Each subclass's process() fills statusWord and, where it has
 * one, prefix. buildResponse() then joins the two into the reply. Commands that answer at once
 * leave the caller to read getResponse(), while commands that answer later call send(), which
 * builds the reply and hands it to the emulation service itself.
 */
package app.apdu;

import app.card2.HexUtils;
import app.hce.CardEmulationService;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Arrays;

public abstract class ApduCommand {

    protected CardEmulationService session;
    protected byte[] rawCommand;

    protected byte[] response;
    protected byte[] prefix;
    protected byte[] data;

    protected byte p1;
    protected byte ins;
    protected byte p2;
    protected byte[] statusWord = new byte[2];
    protected int le;
    protected int dataLength;

    protected boolean clearOnReset = true;

    /**
     * rawCommand must hold at least two bytes, since bytes 0 and 1 are read without a check. With
     * exactly two bytes there is no data and le stays 0.
     */
    public ApduCommand(CardEmulationService session, byte[] rawCommand) {
        this.session = session;

        this.rawCommand = rawCommand;
        this.p1 = rawCommand[0];
        this.p2 = rawCommand[1];
        this.le = 0;

        // Byte 2 holds the data length; a byte after the data is the expected length.
        if (rawCommand.length > 3) {
            // The length byte is capped by the bytes actually present. With 7 bytes and a length
            // byte of 10, dataLength becomes 4 and no le follows. With a length byte of 3, data is
            // bytes 3 to 5 and byte 6 becomes le.
            dataLength = Math.min(rawCommand[2] & 0xFF, rawCommand.length - 3);
            data = Arrays.copyOfRange(rawCommand, 3, dataLength + 3);

            if (dataLength + 3 < rawCommand.length) {
                le = rawCommand[rawCommand.length - 1] & 0xFF;
            }
        } else if (rawCommand.length == 3) {
            le = rawCommand[2] & 0xFF;
        }
    }

    public abstract void process();

    public void send() {
        buildResponse();

        session.sendResponseApdu(response);
        LibLorbevikVirtualCard.Log("APDU", "delayed ==>" + HexUtils.hexDump(response));
    }

    public void buildResponse() {
        if (prefix != null) {
            // The reply is the prefix followed by the two status bytes, so a 4-byte prefix yields
            // a 6-byte reply.
            response = new byte[prefix.length + statusWord.length];
            System.arraycopy(prefix, 0, response, 0, prefix.length);
            System.arraycopy(statusWord, 0, response, prefix.length, statusWord.length);
        } else {
            response = new byte[statusWord.length];
            System.arraycopy(statusWord, 0, response, 0, statusWord.length);
        }
    }

    public byte[] getResponse() {
        return response;
    }

    public void setInstruction(byte ins) {
        this.ins = ins;
    }

    public void reset() {
        // TlvApdu turns this off, so its buffers and status word survive reset().
        if (clearOnReset) {
            if (rawCommand != null) {
                Arrays.fill(rawCommand, (byte) 0x00);
            }

            if (prefix != null) {
                Arrays.fill(data, (byte) 0x00);
            }

            statusWord[0] = 0;
            statusWord[1] = 0;
            ins = 0;
            p1 = 0;
            p2 = 0;
            dataLength = 0;

            if (data != null) {
                Arrays.fill(data, (byte) 0x00);
            }
            le = 0;
        }
    }

}
