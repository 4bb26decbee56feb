/*
 * Defines five preset parameter sets, codes 5 to 9. They share the key length 32 and the
 * configured digest and differ only in the third constructor value, which rises by 5 per level.
 * fromCode looks presets up in a static map; an unknown code yields null.
 */
package app.crypto.kdf;

import java.util.HashMap;
import java.util.Map;

import algorithm.DigestAlgorithm;
import config.CryptoConfig;

/**
 * Parameter sets looked up by their numeric code.
 * <p>
 * Each set defines a digest algorithm, a step size and a key length.
 */
public class KdfStrength {

    public static final KdfStrength LEVEL_5 = new KdfStrength(5, 32, 5, CryptoConfig.DIGEST);
    public static final KdfStrength LEVEL_6 = new KdfStrength(6, 32, 10, CryptoConfig.DIGEST);
    public static final KdfStrength LEVEL_7 = new KdfStrength(7, 32, 15, CryptoConfig.DIGEST);
    public static final KdfStrength LEVEL_8 = new KdfStrength(8, 32, 20, CryptoConfig.DIGEST);
    public static final KdfStrength LEVEL_9 = new KdfStrength(9, 32, 25, CryptoConfig.DIGEST);

    /**
     * The map is filled in an instance initializer of an anonymous HashMap subclass. Because it is
     * declared after the constants, they are already set when put runs.
     */
    private static Map<Object, KdfStrength> byCode = new HashMap<Object, KdfStrength>() {{
        put(LEVEL_5.code, LEVEL_5);
        put(LEVEL_6.code, LEVEL_6);
        put(LEVEL_7.code, LEVEL_7);
        put(LEVEL_8.code, LEVEL_8);
        put(LEVEL_9.code, LEVEL_9);
    }};

    private final int code;
    private final int stepSize;
    private final DigestAlgorithm digest;
    private final int keyLength;

    protected KdfStrength(int code, int keyLength, int stepBits, DigestAlgorithm digest) {
        this.code = code;
        this.keyLength = keyLength;
        // The stepBits argument is stored as stepSize, so getStepSize returns 5 for LEVEL_5.
        this.stepSize = stepBits;
        this.digest = digest;
    }

    static KdfStrength fromCode(int code) {
        // code is autoboxed to Integer, matching the Integer keys put into the map.
        return byCode.get(code);
    }

    public DigestAlgorithm getDigest() {
        return digest;
    }

    public int getStepSize() {
        return stepSize;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getCode() {
        return code;
    }
}
