package app.crypto.kdf;

import digest.HashDigest;

class DigestWriter {

    static void updateBytes(byte[] key, HashDigest digest) {
        digest.update(key, 0, key.length);
    }

    static void updateShort(short value, HashDigest digest) {
        digest.update((byte) (value >>> 8));
        digest.update((byte) (value));
    }

    static void updateInt(int index, HashDigest mainDigest) {
        mainDigest.update((byte) (index >>> 24));
        mainDigest.update((byte) (index >>> 16));
        mainDigest.update((byte) (index >>> 8));
        mainDigest.update((byte) index);
    }

}
