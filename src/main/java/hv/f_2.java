package hv;

import zv.h_2;
import zv.i_2;
import zv.k_2;

public class f_2 extends d_2 {
    private zv.b_2 d;
    private i_2 e;
    private zv.a_2 f, i;
    private int b, c;
    private h_2 g, h;
    private i_2[] j;

    public f_2(int b, int c, zv.b_2 d, i_2 e, h_2 g, h_2 h, zv.a_2 f) {
        // Always passes true and a null e_2, unlike g_2, which passes false.
        super(true, null);
        this.c = c;
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;

        // i and j are derived once from d and e, so they are fixed for the object's lifetime.
        i = zv.c_2.a(this.d, this.e);
        j = new k_2(this.d, this.e).c();
    }

    public zv.b_2 a() {
        return d;
    }

    public i_2 b() {
        return e;
    }

    public int c() {
        return c;
    }

    public int d() {
        return b;
    }

    public h_2 e() {
        return g;
    }

    public h_2 f() {
        return h;
    }

    public zv.a_2 g() { return f; }
}
