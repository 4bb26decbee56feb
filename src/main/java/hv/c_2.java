package hv;

public class c_2 extends a_2 {
    private zv.a_2 e;
    private int c, d;

    public c_2(int c, int d, zv.a_2 source, String text) {
        super(false, text);
        this.c = c;
        this.d = d;
        // Keeps a new zv.a_2 built from source, not the reference that was passed in.
        this.e = new zv.a_2(source);
    }

    public zv.a_2 b() {
        return e;
    }

    public int c() {
        return c;
    }

    public int d() {
        return d;
    }
}
