package app.utils.docsview;

/**
 * How a message of a result is shown.
 */
public enum MessageStyle {
	/**
	 * ERROR shows a message as an error; NORMAL shows it plainly.
	 */
	NORMAL,
	ERROR
}
