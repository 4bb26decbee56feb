/*
 * Private key parameter (flag true, with no params object) holding a Goppa field and polynomial,
 * two permutations, and the matrix returned as SInv. The constructor also derives the canonical
 * check matrix and the polynomial ring's square-root matrix from the field and polynomial.
 */
package hv;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.GoppaCode;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class f_2 extends d_2 {
    private GF2mField d;
    private PolynomialGF2mSmallM e;
    private GF2Matrix f, i;
    private int b, c;
    private Permutation g, h;
    private PolynomialGF2mSmallM[] j;

    /**
     * b is returned by getN, and c by getK.
     */
    public f_2(int b, int c, GF2mField d, PolynomialGF2mSmallM e, Permutation g, Permutation h, GF2Matrix f) {
        super(true, null);
        this.c = c;
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;

        // Both derived matrices read the fields assigned above, so these lines must follow the
        // assignments of d and e.
        i = GoppaCode.createCanonicalCheckMatrix(this.d, this.e);
        j = new PolynomialRingGF2m(this.d, this.e).getSquareRootMatrix();
    }

    public GF2mField getField() {
        return d;
    }

    public PolynomialGF2mSmallM getGoppaPoly() {
        return e;
    }

    public int getK() {
        return c;
    }

    public int getN() {
        return b;
    }

    public Permutation getP1() {
        return g;
    }

    public Permutation getP2() {
        return h;
    }

    public GF2Matrix getSInv() { return f; }
}
