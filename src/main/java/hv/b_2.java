/*
 * Private key parameter (super flag true) holding a Goppa code description: the finite field, the
 * Goppa polynomial, a check matrix, a permutation, and the two integers returned as N and K. The
 * square-root matrix of the polynomial ring over that field and polynomial is derived once, at
 * construction.
 */
package hv;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.GoppaCode;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class b_2 extends a_2 {
    private GF2mField e;
    private PolynomialGF2mSmallM f;
    private GF2Matrix h;
    private int c, d;
    private Permutation g;
    private PolynomialGF2mSmallM[] i;

    /**
     * Argument c is returned by getN, and d by getK.
     */
    public b_2(int c, int d, GF2mField e, PolynomialGF2mSmallM f, GF2Matrix h, Permutation g, String text) {
        super(true, text);
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.h = h;
        this.g = g;
        // This is computed from the stored field and polynomial, so both must be assigned before
        // this line.
        i = new PolynomialRingGF2m(this.e, this.f).getSquareRootMatrix();
    }

    public b_2(int c, int d, GF2mField e, PolynomialGF2mSmallM f, Permutation g, String text) {
        // When the caller gives no GF2Matrix, it is derived from e and f through GoppaCode.createCanonicalCheckMatrix.
        this(c, d, e, f, GoppaCode.createCanonicalCheckMatrix(e, f), g, text);
    }

    public GF2mField getField() {
        return e;
    }

    public PolynomialGF2mSmallM getGoppaPoly() {
        return f;
    }

    public GF2Matrix getH() {
        return h;
    }

    public int getN() {
        return c;
    }

    public int getK() {
        return d;
    }

    public Permutation getP() {
        return g;
    }
}
