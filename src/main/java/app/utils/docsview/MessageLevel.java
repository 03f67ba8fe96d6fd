package app.utils.docsview;

/**
 * Level of a message reported by a background job.
 */
public enum MessageLevel {
	/**
	 * A job message is either plain information or a warning.
	 */
	INFO,
	WARNING
}
