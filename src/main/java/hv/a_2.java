package hv;

/**
 * Holds the flag given to AsymmetricKeyParameter plus a text string that getDigest() returns.
 */
public class a_2 extends org.spongycastle.crypto.params.AsymmetricKeyParameter {
    private String b;

    public a_2(boolean flag, String b) {
        super(flag);
        this.b = b;
    }

    public String getDigest() {
        return this.b;
    }
}
