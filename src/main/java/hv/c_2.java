package hv;

public class c_2 extends a_2 {
    private org.spongycastle.pqc.math.linearalgebra.GF2Matrix e;
    private int c, d;

    public c_2(int c, int d, org.spongycastle.pqc.math.linearalgebra.GF2Matrix source, String text) {
        super(false, text);
        this.c = c;
        this.d = d;
        // Keeps a new GF2Matrix built from source, not the reference that was passed in.
        this.e = new org.spongycastle.pqc.math.linearalgebra.GF2Matrix(source);
    }

    public org.spongycastle.pqc.math.linearalgebra.GF2Matrix getG() {
        return e;
    }

    public int getN() {
        return c;
    }

    public int getT() {
        return d;
    }
}
