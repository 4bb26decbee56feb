package hv;

/**
 * Holds the flag given to yu.b_2 plus a text string that a() returns.
 */
public class a_2 extends org.spongycastle.crypto.params.AsymmetricKeyParameter {
    private String b;

    public a_2(boolean flag, String b) {
        super(flag);
        this.b = b;
    }

    public String a() {
        return this.b;
    }
}
