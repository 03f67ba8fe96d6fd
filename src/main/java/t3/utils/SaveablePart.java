package t3.utils;

/**
 * A part of the window that may be saved.
 */
public interface SaveablePart {

	/**
	 * Save and Save As are asked separately, so a part can allow one without the other.
	 */
	boolean isSaveAllowed();

	boolean isSaveAsAllowed();
}
