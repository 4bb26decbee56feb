package hv;

public class g_2 extends d_2 {
    private zv.a_2 d;
    private int c, b;

    public g_2(int b, int c, zv.a_2 source) {
        // Always passes false and a null e_2, unlike f_2, which passes true.
        super(false, null);
        this.b = b;
        this.c = c;
        this.d = new zv.a_2(source);
    }

    public zv.a_2 a() {
        return d;
    }

    public int b() {
        return b;
    }

    public int c() {
        return c;
    }
}
