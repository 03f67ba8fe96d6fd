/*
 * Identifies a capture by a System.nanoTime reading taken at construction, or by a given value
 * through ofNanos. Equality and hash use only that number, so two tickets with equal nanos are
 * equal.
 */
package app.capture;

import java.util.Objects;

public class NanoTicket {

    private final long nanos;

    public NanoTicket() {
        this.nanos = System.nanoTime();
    }

    private NanoTicket(long nanos) {
        this.nanos = nanos;
    }

    public static NanoTicket ofNanos(long nanos){
        return new NanoTicket(nanos);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NanoTicket that = (NanoTicket) o;
        return nanos == that.nanos;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nanos);
    }

    public long getNanos() {
        return nanos;
    }
}
