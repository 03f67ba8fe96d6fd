package t3.utils;

/**
 * A part of the window that runs what it shows (e.g. an import).
 */
public interface RunnablePart {

	/**
	 * Starts what the part shows, e.g. the import.
	 */
	void run();
}
