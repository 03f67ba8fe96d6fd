package t3.utils.sampling;

/**
 * Which end of a collection (by _id) a sample is read from.
 */
public enum SamplingMethod {
	/**
	 * From the start of the _id order.
	 */
	FIRST_ENTRIES,
	LAST_ENTRIES
}
