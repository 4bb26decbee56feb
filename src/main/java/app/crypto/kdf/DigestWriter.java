/*
 * Static helpers that feed a Digest raw bytes or big-endian integers: a short becomes two bytes,
 * high byte first, and an int becomes four bytes, most significant first.
 */
package app.crypto.kdf;

import org.spongycastle.crypto.Digest;

class DigestWriter {

    static void updateBytes(byte[] key, Digest digest) {
        digest.update(key, 0, key.length);
    }

    static void updateShort(short value, Digest digest) {
        digest.update((byte) (value >>> 8));
        digest.update((byte) (value));
    }

    static void updateInt(int index, Digest mainDigest) {
        mainDigest.update((byte) (index >>> 24));
        mainDigest.update((byte) (index >>> 16));
        mainDigest.update((byte) (index >>> 8));
        mainDigest.update((byte) index);
    }

}
