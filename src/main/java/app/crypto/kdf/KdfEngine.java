/*
 * Derives a digest-sized key from an input key, a requested length and info bytes by running three
 * digests of the same algorithm. Each round, a block state writes a fresh block into the tail of a
 * working buffer. A fast digest then rehashes that buffer stepMax times in place. The first
 * staticStep bytes of the final result are fed into a main digest, whose output is returned.
 */
package app.crypto.kdf;

import codec.ByteCodec;
import org.spongycastle.crypto.Digest;

/**
 * Performs block-wise key derivation using iterative digest steps.
 */
class KdfEngine {

    static byte[] derive(KdfParams kdfParams, byte[] inputKey, int length, byte[] info) {
        Digest mainDigest = DigestFactory.create(kdfParams.getDigest());
        byte[] length_and_index = KdfInputBuilder.builder()
                .withPrefix(inputKey)
                .withIndex(length)
                .withTag((short) 0x8080)
                .range(0, 22)
                .build();

        mainDigest.update(length_and_index, 0, length_and_index.length);

        Digest fastDigest = DigestFactory.create(kdfParams.getDigest());
        byte[] bufferStack = KdfInputBuilder.builder()
                .withPrefix(inputKey)
                .withIndex(length)
                .range(0, fastDigest.getDigestSize() + 23)
                .build();
        KdfBlockState kdfBlockState = new KdfBlockState(inputKey, info, DigestFactory.create(kdfParams.getDigest()));
        kdfBlockState.setIndex(length);
        kdfBlockState.setDepth(0);

        int lengthOfKdeBlock = kdfParams.getKeyLength();
        int staticStep = kdfParams.getStepSize();
        // With step bits of 5, stepMax is 31.
        int stepMax = (1 << kdfParams.getStepBits()) - 1;

        for (int keyLength = 0; keyLength < lengthOfKdeBlock; ++keyLength) {

            // The depth tag advances after every round except the last.
            kdfBlockState.nextBlock(bufferStack, keyLength < (lengthOfKdeBlock - 1), 23);
            // Bytes 20–21 carry the round number and byte 22 the inner step, so each hash input
            // differs.
            ByteCodec.writeShort((short) keyLength, bufferStack, 20);

            for (int i = 0; i < stepMax; ++i) {
                bufferStack[22] = (byte) i;
                fastDigest.update(bufferStack, 0, bufferStack.length);
                // Each result overwrites the buffer from byte 23 onward, so the next step hashes
                // its own previous output.
                fastDigest.doFinal(bufferStack, 23);
            }

            mainDigest.update(bufferStack, 23, staticStep);
        }

        byte[] result = new byte[mainDigest.getDigestSize()];
        mainDigest.doFinal(result, 0);
        return result;
    }

}
