/*
 * Orders pairs by primary alone: compareTo casts its argument to SortablePair and returns the
 * difference of the primary values, ignoring secondary.
 */
package app.utils;

public class SortablePair implements Comparable {
    public int primary;
    public int secondary;

    public SortablePair(int p, int s) {
        primary = p;
        secondary = s;
    }

    public int compareKeys(SortablePair other) {
        return primary - other.primary;
    }

    @Override
    public int compareTo(Object otherPair) {
        return compareKeys((SortablePair)otherPair);
    }

}
