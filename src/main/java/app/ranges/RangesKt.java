/*
 * Static helpers over Kotlin's range functions, plus two clamp variants that work on this
 * package's range interfaces. The bound helpers keep a value on one side of a bound, and clamp
 * keeps it within both, throwing when the range is empty or minimum exceeds maximum.
 */
package app.ranges;

// Static entry points that forward to the shared range helpers.
public final class RangesKt {

    public static ClosedRange rangeTo(float start, float endInclusive) {
        return new FloatRange(start, endInclusive);
    }

    /**
     * atLeast returns the larger of value and bound, so atLeast(3, 5) is 5; atMost returns the
     * smaller.
     */
    public static float atLeast(float value, float bound) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, bound);
    }

    public static int atLeast(int value, int bound) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, bound);
    }

    public static long atLeast(long value, long bound) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, bound);
    }

    public static float atMost(float value, float bound) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, bound);
    }

    public static int atMost(int value, int bound) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, bound);
    }

    public static long atMost(long value, long bound) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, bound);
    }

    public static double clamp(double value, double minimum, double maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static float clamp(float value, float minimum, float maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static int clamp(int value, int minimum, int maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    /**
     * The bounds are cast to Integer, so the range must hold Integer ends. With 1..10, 0 gives 1,
     * 12 gives 10 and 5 stays 5.
     */
    public static int clamp(int value, ClosedBounds range) {
        if (range.isEmpty()) throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
        if (value < (Integer) range.getStart()) return (Integer) range.getStart();
        return value > (Integer) range.getEndInclusive() ? (Integer) range.getEndInclusive() : value;
    }

    public static long clamp(long value, long minimum, long maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static Comparable clamp(Comparable value, ClosedRange range) {
        if (range.isEmpty()) throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
        Comparable start = range.getStart(), end = range.getEndInclusive();
        // Strict comparisons are built from lessThanOrEqual: value is below start when value ≤
        // start holds but start ≤ value does not. A NaN value passes neither test against a
        // FloatRange and comes back unchanged.
        if (range.lessThanOrEqual(value, start) && !range.lessThanOrEqual(start, value)) return start;
        return range.lessThanOrEqual(end, value) && !range.lessThanOrEqual(value, end) ? end : value;
    }

    public static kotlin.ranges.IntProgression progression(int from, int to) {
        // Descends with step -1, so progression(5, 2) gives 5, 4, 3, 2, and a from below to gives
        // an empty progression.
        return kotlin.ranges.RangesKt.downTo(from, to);
    }

    public static kotlin.ranges.IntProgression reversed(kotlin.ranges.IntProgression progression) {
        return kotlin.ranges.RangesKt.reversed(progression);
    }

    public static kotlin.ranges.IntProgression withStep(kotlin.ranges.IntProgression progression, int step) {
        // Kotlin's step takes a positive value and keeps the direction, so
        // withStep(progression(10, 0), 3) yields 10, 7, 4, 1.
        return kotlin.ranges.RangesKt.step(progression, step);
    }

    public static kotlin.ranges.IntRange range(int from, int to) {
        // The end is excluded, so range(0, 3) holds 0, 1, 2.
        return kotlin.ranges.RangesKt.until(from, to);
    }
}
