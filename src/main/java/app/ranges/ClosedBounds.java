/*
 * A closed interval with inclusive ends and an emptiness test.
 */
package app.ranges;

public interface ClosedBounds<T extends Comparable<? super T>> {
    T getStart();

    T getEndInclusive();

    boolean isEmpty();
}
