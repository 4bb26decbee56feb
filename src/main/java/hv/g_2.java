/*
 * Public key parameter (flag false) holding a copied matrix, returned by getG, and two integers
 * returned as N and T.
 */
package hv;

public class g_2 extends d_2 {
    private org.spongycastle.pqc.math.linearalgebra.GF2Matrix d;
    private int c, b;

    public g_2(int b, int c, org.spongycastle.pqc.math.linearalgebra.GF2Matrix source) {
        super(false, null);
        this.b = b;
        this.c = c;
        // A new GF2Matrix built from source is kept, rather than the caller's reference.
        this.d = new org.spongycastle.pqc.math.linearalgebra.GF2Matrix(source);
    }

    public org.spongycastle.pqc.math.linearalgebra.GF2Matrix getG() {
        return d;
    }

    public int getN() {
        return b;
    }

    public int getT() {
        return c;
    }
}
