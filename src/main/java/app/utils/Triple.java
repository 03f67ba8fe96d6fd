/*
 * An immutable three-value tuple with value equality and a lexicographic order: first, then
 * second, then third. Null elements sort before non-null ones. Non-null elements are cast to
 * Comparable and compared directly.
 */
package app.utils;

import java.util.Objects;

public final class Triple implements Comparable {
    public final Object first;
    public final Object second;
    public final Object third;
    public Triple(Object first, Object second,  Object third) {
      this.first = first;
      this.second = second;
      this.third = third;
    }
    
    /**
     * Copies the three public fields of the document.
     */
    public Triple(ConvertedDocument doc) {
    	this(doc.first, doc.second, doc.third);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if (obj instanceof Triple) {
        Triple that = (Triple) obj;
        return Objects.equals(this.first, that.first)
          && Objects.equals(this.second, that.second)
          && Objects.equals(this.third, that.third);
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
      return "ImmutableTriple{"
        + "first=" + first
        + ", second=" + second
        + ", third=" + third
        + '}';
    }

	public int compareWith(Triple other) {
		// Any Triple sorts after null.
		if (other == null) return 1;
		int cmp = compare(this.first, other.first);
		if (cmp != 0) return cmp;
		cmp = compare(this.second, other.second);
		if (cmp != 0) return cmp;
		cmp = compare(this.third, other.third);
		return cmp;
	}
	private final int compare(Object a, Object b) {
		// Identical references, including two nulls, compare equal.
		if (a == b) {
			return 0;
		} else if (a == null) {
			return -1;
		} else if (b == null) {
			return 1;
		} else {
			// Throws ClassCastException if an element is not Comparable or cannot be compared with
			// the other element's type.
			return ((Comparable)a).compareTo(b);
		}
	}
	@Override
	public int compareTo(Object obj) {
		// Passing anything other than a Triple throws ClassCastException.
		return compareWith((Triple)obj);
	}
}
