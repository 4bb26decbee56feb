/*
 * Holds one constant and cannot be instantiated; changing DIGEST changes what every parameter set
 * derives.
 */
package config;

import algorithm.DigestAlgorithm;

/**
 * Crypto settings shared by the key derivation parameter sets.
 */
public final class CryptoConfig {

    /** The digest every parameter set runs on: the 32-byte keys are SHA-256 outputs. */
    public static final DigestAlgorithm DIGEST = DigestAlgorithm.SHA256;

    private CryptoConfig() {
    }
}
