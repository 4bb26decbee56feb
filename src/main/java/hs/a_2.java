package hs;

import java.util.Comparator;

import qs.l_2;

/**
 * Final facade that forwards every static call unchanged to c_2 or d_2, adding no logic of its
 * own.
 */
public final class a_2 extends e_2 {

    public static Comparator b(l_2... selectors) {
        return c_2.b(selectors);
    }

    public static int d(Comparable a, Comparable b) {
        return c_2.d(a, b);
    }

    public static float f(float a, float... b) {
        return d_2.f(a, b);
    }

    public static Comparable g(Comparable a, Comparable b) {
        return d_2.g(a, b);
    }

    public static float h(float a, float... b) {
        return d_2.h(a, b);
    }

    public static Comparable i(Comparable a, Comparable b) {
        return d_2.i(a, b);
    }

}
