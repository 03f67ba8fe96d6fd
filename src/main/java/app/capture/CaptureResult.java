/*
 * Immutable totals of a capture (submitted, counted and size), or an error with all three totals
 * zero.
 */
package app.capture;

public class CaptureResult {

    private final long submitted;
    private final long count;
    private final long size;
    private Throwable error;

    public CaptureResult(long submitted, long count, long size) {
        this.submitted = submitted;
        this.count = count;
        this.size = size;
    }

    public CaptureResult(Throwable e) {
        this.error = e;
        this.submitted = 0;
        this.count = 0;
        this.size = 0;
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }

    public long getSubmitted() {
        return submitted;
    }

    public long getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    /**
     * Builds a new result with the summed totals and no error, so an error on this instance is not
     * carried over.
     */
    public CaptureResult plus(long s, long c, long sz) {
        return new CaptureResult(this.submitted + s, this.count + c, this.size + sz);
    }
}
