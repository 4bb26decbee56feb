/*
 * Builds digest blocks from a fixed prefix, a fixed suffix and one digest, and mixes an index and
 * a depth into every block. Callers set index and depth first, then call nextBlock repeatedly.
 * Each block hashes, in order, the prefix, the index, the depth, one marker byte and the suffix.
 * The depth advances only when the caller asks for it.
 */
package app.crypto.kdf;

import org.spongycastle.crypto.Digest;

class KdfBlockState {

    private final byte[] prefix;
    private final byte[] suffix;
    private final Digest digest;
    private int index;
    private int depth;

    public KdfBlockState(byte[] prefix, byte[] suffix, Digest digest) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.digest = digest;
    }

    public void nextBlock(byte[] buffer, boolean incrementTag, int offset) {
        this.finish(buffer, offset);
        if (incrementTag) {
            depth++;
        }
    }

    public byte[] finish(byte[] buffer, int offset) {
        if (buffer.length < this.digest.getDigestSize()) {
            throw new IllegalArgumentException("target length is less than digest size.");
        }

        this.digest.update(this.prefix, 0, this.prefix.length);
        this.digest.update((byte) (this.index >>> 24));
        this.digest.update((byte) (this.index >>> 16));
        this.digest.update((byte) (this.index >>> 8));
        this.digest.update((byte) this.index);
        // Depth contributes only its low 16 bits, big-endian, while index contributes all 32 bits.
        this.digest.update((byte) (this.depth >>> 8));
        this.digest.update((byte) this.depth);
        this.digest.update((byte) 0xFF);
        this.digest.update(this.suffix, 0, this.suffix.length);
        // doFinal writes the result at offset and resets the digest, so the next call starts from
        // an empty state.
        this.digest.doFinal(buffer, offset);
        return buffer;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
