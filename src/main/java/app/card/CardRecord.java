/*
 * Holds a reader's raw session bytes; ReaderCodec stores it in the Readers table through Java
 * serialization.
 */
package app.card;

import java.io.Serializable;

/**
 * Per-reader session bytes (the config the reader sent), serialized with the reader.
 */
public class CardRecord implements Serializable {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
