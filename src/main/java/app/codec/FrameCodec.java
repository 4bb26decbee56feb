/*
 * Turns a session's group and token into the bytes of a credential frame. build packs the group's
 * key data and the token, together with an index and a count, into a Frame, and serialize writes
 * that Frame out as one byte array in a single pass.
 */
package app.codec;

import java.io.ByteArrayOutputStream;

import app.frame.Frame;
import app.reader.Group2;

/**
 * Builds and writes the credential frame. The calling code gives no layout; this is the one used
 * (numbers big-endian, lengths one byte, so a field holds at most 255 bytes):
 * <pre>
 * offset  size  field
 * 0       1     format: the serialize argument (TlvApdu gives 2)
 * 1       2     count: the group's key id
 * 3       1     index: the build argument (TlvApdu gives -1, written FF)
 * 4       1     n = length of the group's key data
 * 5       n     key data
 * 5+n     1     m = length of the token (0 when there is none)
 * 6+n     m     token: the value of tag 5E in the PUT DATA data
 * </pre>
 */
public class FrameCodec {

    public static Frame build(Group2 group, byte[] token, int index, int count) {
        return new Frame(group.getKeyData(), token, index, count);
    }

    public static byte[] serialize(Frame frame, int format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(format);
        // Only the low 16 bits of count are written: 0x1234 gives the bytes 12 34.
        out.write(frame.count >> 8);
        out.write(frame.count);
        out.write(frame.index);
        writeField(out, frame.keyData);
        writeField(out, frame.token);
        return out.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, byte[] value) {
        // A null field is written as length 0 with no bytes; one over 255 bytes throws because its
        // length would not fit the single length byte.
        byte[] bytes = value == null ? new byte[0] : value;
        if (bytes.length > 0xFF) {
            throw new IllegalArgumentException("Frame field longer than 255 bytes");
        }
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
