package t3.model;

/**
 * The kinds of content an editor's tab holds.
 */
public enum ConnectionKey {
	/**
	 * SCRIPT is the only kind listed.
	 */
	SCRIPT
}
