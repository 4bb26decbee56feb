package app.ranges;

// Static entry points that forward to the shared range helpers.
public final class RangesKt extends ws.o_2 {

    public static ClosedRange rangeTo(float start, float endInclusive) {
        return ws.n_2.b(start, endInclusive);
    }

    public static float atLeast(float value, float bound) {
        return ws.o_2.c(value, bound);
    }

    public static int atLeast(int value, int bound) {
        return ws.o_2.d(value, bound);
    }

    public static long atLeast(long value, long bound) {
        return ws.o_2.e(value, bound);
    }

    public static float atMost(float value, float bound) {
        return ws.o_2.f(value, bound);
    }

    public static int atMost(int value, int bound) {
        return ws.o_2.g(value, bound);
    }

    public static long atMost(long value, long bound) {
        return ws.o_2.h(value, bound);
    }

    public static double clamp(double value, double minimum, double maximum) {
        return ws.o_2.i(value, minimum, maximum);
    }

    public static float clamp(float value, float minimum, float maximum) {
        return ws.o_2.j(value, minimum, maximum);
    }

    public static int clamp(int value, int minimum, int maximum) {
        return ws.o_2.k(value, minimum, maximum);
    }

    public static int clamp(int value, ClosedBounds range) {
        return ws.o_2.l(value, range);
    }

    public static long clamp(long value, long minimum, long maximum) {
        return ws.o_2.m(value, minimum, maximum);
    }

    public static Comparable clamp(Comparable value, ClosedRange range) {
        return ws.o_2.n(value, range);
    }

    public static ws.g_2 progression(int from, int to) {
        return ws.o_2.o(from, to);
    }

    public static ws.g_2 reversed(ws.g_2 progression) {
        return ws.o_2.p(progression);
    }

    public static ws.g_2 withStep(ws.g_2 progression, int step) {
        return ws.o_2.q(progression, step);
    }

    public static ws.i_2 range(int from, int to) {
        return ws.o_2.r(from, to);
    }
}
