/*
 * Accumulates one digest input in a byte stream. Create it with builder, chain the with and range
 * calls in the order the bytes must appear, then call build.
 */
package app.crypto.kdf;

import java.io.ByteArrayOutputStream;

/**
 * Builds a digest input: bytes, numbers most significant byte first, and padding.
 */
final class KdfInputBuilder {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private KdfInputBuilder() {
    }

    static KdfInputBuilder builder() {
        return new KdfInputBuilder();
    }

    KdfInputBuilder withPrefix(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    KdfInputBuilder withIndex(int value) {
        // Big-endian: 0x01020304 gives 01 02 03 04, because write keeps only the low byte of each
        // shifted value.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    KdfInputBuilder withTag(short value) {
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    /** Appends the byte value until the input is length bytes long. */
    KdfInputBuilder range(int value, int length) {
        // Counts every byte already written, prefix included; an input already length bytes long
        // or longer gets nothing added.
        while (out.size() < length) {
            out.write(value);
        }
        return this;
    }

    byte[] build() {
        return out.toByteArray();
    }
}
