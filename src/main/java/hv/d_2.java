/*
 * Key parameter that forwards only its private flag; params is not stored.
 */
package hv;

public class d_2 extends org.spongycastle.crypto.params.AsymmetricKeyParameter {
    public d_2(boolean flag, e_2 params) {
        super(flag);
    }
}
