/*
 * A static-only helper; the private constructor prevents instances.
 */
package codec;

/**
 * Writes numbers into byte arrays, most significant byte first.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static void writeShort(short value, byte[] buffer, int offset) {
        // For -2 (0xFFFE) at offset 0 this stores 0xFF and then 0xFE, and offset + 1 must lie
        // inside the buffer.
        buffer[offset] = (byte) (value >>> 8);
        buffer[offset + 1] = (byte) value;
    }
}
