package hv;

import zv.h_2;
import zv.i_2;
import zv.k_2;

public class b_2 extends a_2 {
    private zv.b_2 e;
    private i_2 f;
    private zv.a_2 h;
    private int c, d;
    private h_2 g;
    private i_2[] i;

    /**
     * i is computed once here from e and f, and no field is reassigned afterwards.
     */
    public b_2(int c, int d, zv.b_2 e, i_2 f, zv.a_2 h, h_2 g, String text) {
        super(true, text);
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.h = h;
        this.g = g;
        i = new k_2(this.e, this.f).c();
    }

    public b_2(int c, int d, zv.b_2 e, i_2 f, h_2 g, String text) {
        // When the caller gives no zv.a_2, it is derived from e and f through zv.c_2.a.
        this(c, d, e, f, zv.c_2.a(e, f), g, text);
    }

    public zv.b_2 b() {
        return e;
    }

    public i_2 c() {
        return f;
    }

    public zv.a_2 d() {
        return h;
    }

    public int f() {
        return c;
    }

    public int e() {
        return d;
    }

    public h_2 g() {
        return g;
    }
}
