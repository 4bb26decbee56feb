/*
 * A closed float interval, built by RangesKt.rangeTo, that compares values as floats through
 * Number.
 */
package app.ranges;

final class FloatRange implements ClosedRange {
    public FloatRange(float start, float endInclusive) {
         this.start = start;
         this.endInclusive = endInclusive;
    }

    private final float start;

    @Override
    public Float getEndInclusive() {
        return endInclusive;
    }

    private final float endInclusive;

    @Override
    public Float getStart() {
        return start;
    }

    public boolean floatLessOrEqual(float a, float b) {
        return a <= b;
    }

    @Override
    public boolean equals(Object o) {
        // All empty ranges are equal to each other, which matches hashCode returning -1 for every
        // empty range.
        return o instanceof FloatRange &&
                (isEmpty() && ((FloatRange) o).isEmpty() ||
                start == ((FloatRange) o).start && endInclusive == ((FloatRange) o).endInclusive);
    }

    @Override
    public boolean lessThanOrEqual(Comparable a, Comparable b) {
        // Both arguments must be Number instances, because they are cast before comparing.
        return floatLessOrEqual(((Number) a).floatValue(), ((Number) b).floatValue());
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : Float.hashCode(start) * 31 + Float.hashCode(endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negation so that NaN at either end makes the range empty; 1..NaN and NaN..1
        // both report empty.
        return !(start <= endInclusive);
    }

    @Override
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
