package t3.utils.compare;

/**
 * Options of a document comparison.
 */
public class CompareOptions {

	/**
	 * Set once at construction, so a comparison can read it but not change it.
	 */
	private final boolean ignoreFieldOrder;

	public CompareOptions(boolean ignoreFieldOrder) {
		this.ignoreFieldOrder = ignoreFieldOrder;
	}

	/**
	 * Whether objects whose fields are equal but in another order count as identical.
	 */
	public boolean isIgnoreFieldOrder() {
		return ignoreFieldOrder;
	}
}
