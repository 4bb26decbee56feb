/*
 * The four public final fields are set only by the constructor; FrameCodec.serialize writes count
 * first, then index, key data and token.
 */
package app.frame;

/**
 * The credential a READ BINARY answers with in a TLV session. FrameCodec builds it from the
 * session's group and token and writes it out; the byte layout is described there.
 */
public class Frame {

    public final byte[] keyData;
    public final byte[] token;
    public final int index;
    public final int count;

    public Frame(byte[] keyData, byte[] token, int index, int count) {
        this.keyData = keyData;
        this.token = token;
        this.index = index;
        this.count = count;
    }
}
