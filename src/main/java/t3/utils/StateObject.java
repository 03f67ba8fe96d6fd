package t3.utils;

/**
 * A part of a stored view state; a part in its default state need not be stored.
 */
public interface StateObject {

	/**
	 * True when the part need not be stored.
	 */
	boolean isDefault();
}
