/*
 * Walks from first to last by step, yielding both ends. It stops only when the current value
 * equals last, so last must be reachable from first in whole steps.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;

    private boolean hasMore;
    private int nextValue;


    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;

        boolean hasMore;
        if (step > 0) {
            hasMore = first <= last;
        } else {
            hasMore = first >= last;
        }
        this.hasMore = hasMore;
        // An empty progression starts at the end, so the first nextInt() throws.
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() { return hasMore; }

    /**
     * With first 1, last 7 and step 3 this yields 1, 4, 7. On 7 hasMore turns false, and a further
     * call throws.
     */
    @Override
    public int nextInt() {
        int value = nextValue;
        if (value == end) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
