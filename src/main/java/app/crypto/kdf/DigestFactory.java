/*
 * Maps a DigestAlgorithm to a new digest object, so no two derivation steps share digest state.
 */
package app.crypto.kdf;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.SHA256Digest;

import algorithm.DigestAlgorithm;

/**
 * Makes a fresh digest on every call, since KdfEngine runs several of them interleaved.
 */
final class DigestFactory {

    private DigestFactory() {
    }

    static Digest create(DigestAlgorithm algorithm) {
        switch (algorithm) {
            case SHA256:
                return new SHA256Digest();
            default:
                // Reached only if DigestAlgorithm gains a constant without a case here; a null
                // algorithm throws NullPointerException at the switch.
                throw new IllegalArgumentException("unknown digest: " + algorithm);
        }
    }
}
