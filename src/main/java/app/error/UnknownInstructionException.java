/*
 * Checked exception naming an unhandled instruction byte in hex.
 */
package app.error;

/**
 * Thrown by ApduFactory for an instruction byte no command handles.
 */
public class UnknownInstructionException extends Exception {

    public UnknownInstructionException(byte ins) {
        // %02X prints a Byte unsigned, so 0xA4 shows as A4.
        super(String.format("Unknown instruction %02X", ins));
    }
}
