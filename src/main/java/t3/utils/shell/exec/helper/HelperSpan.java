package t3.utils.shell.exec.helper;

/**
 * A part of shell code from its start offset to its end offset (exclusive).
 */
public final class HelperSpan {

	private final int start;
	private final int end;

	/**
	 * end is exclusive, so end - start is the span's length.
	 */
	public HelperSpan(final int start, final int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
