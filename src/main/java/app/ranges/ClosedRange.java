/*
 * Adds the ordering test that clamp(Comparable, ClosedRange) uses to compare values with the ends.
 */
package app.ranges;

public interface ClosedRange<T extends Comparable<? super T>> extends ClosedBounds<T> {
    boolean lessThanOrEqual(T a, T b);

    @Override
    boolean isEmpty();
}
