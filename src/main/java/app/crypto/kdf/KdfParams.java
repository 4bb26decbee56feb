/*
 * Holds the settings of one derivation. Its fields are fixed at construction, and the constructor
 * checks none of them.
 */
package app.crypto.kdf;

import algorithm.DigestAlgorithm;

/**
 * Parameters of one derivation: the digest, the number of chains (key length), the bytes of
 * each chain end fed to the result (step size) and the bits per step (each chain runs
 * 2^stepBits - 1 steps).
 */
public class KdfParams {

    private final DigestAlgorithm digest;
    private final int keyLength;
    private final int stepSize;
    /**
     * With stepBits 4, for example, each chain runs 2^4 - 1 = 15 steps.
     */
    private final int stepBits;

    public KdfParams(DigestAlgorithm digest, int keyLength, int stepSize, int stepBits) {
        this.digest = digest;
        this.keyLength = keyLength;
        this.stepSize = stepSize;
        this.stepBits = stepBits;
    }

    public DigestAlgorithm getDigest() {
        return digest;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getStepSize() {
        return stepSize;
    }

    public int getStepBits() {
        return stepBits;
    }
}
