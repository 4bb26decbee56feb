/*
 * Names the digest DigestFactory builds for a key derivation; SHA256 is the only choice.
 */
package algorithm;

/**
 * Digest algorithms a key derivation can run on.
 */
public enum DigestAlgorithm {
    SHA256
}
