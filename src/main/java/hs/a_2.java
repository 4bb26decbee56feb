/*
 * Static calls for comparator building, null-aware comparison and min/max selection.
 */
package hs;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * Final facade that forwards every static call unchanged to ComparisonsKt, adding no logic of its
 * own.
 */
public final class a_2 extends e_2 {

    /**
     * The comparator tries the selectors in order and moves to the next one only when the previous
     * values compare equal.
     */
    public static Comparator compareBy(Function1... selectors) {
        return ComparisonsKt.compareBy(selectors);
    }

    /**
     * Kotlin's compareValues orders null before any non-null value.
     */
    public static int compareValues(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    public static float maxOf(float a, float... b) {
        return ComparisonsKt.maxOf(a, b);
    }

    /**
     * On a tie, both maxOf and minOf return the first argument.
     */
    public static Comparable maxOf(Comparable a, Comparable b) {
        return ComparisonsKt.maxOf(a, b);
    }

    public static float minOf(float a, float... b) {
        return ComparisonsKt.minOf(a, b);
    }

    public static Comparable minOf(Comparable a, Comparable b) {
        return ComparisonsKt.minOf(a, b);
    }

}
