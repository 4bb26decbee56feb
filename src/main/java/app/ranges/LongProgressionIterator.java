/*
 * Long counterpart of the int iterator. It yields first through last by step and ends only on
 * exact equality with last, so last must lie a whole number of steps from first.
 */
package app.ranges;

import kotlin.collections.LongIterator;

import java.util.NoSuchElementException;

public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long end;

    private boolean hasMore;
    private long nextValue;


    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;

        boolean hasMore;
        if (step > 0) {
            hasMore = first <= last;
        } else {
            hasMore = first >= last;
        }
        this.hasMore = hasMore;
        // An empty progression starts at the end, so the first nextLong() throws.
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() { return hasMore; }

    /**
     * With first 10, last 4 and step -3 this yields 10, 7, 4. After that hasNext() is false and
     * another call throws.
     */
    @Override
    public long nextLong() {
        long value = nextValue;
        if (value == end) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
