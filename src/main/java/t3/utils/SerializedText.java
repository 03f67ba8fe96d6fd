package t3.utils;

/**
 * Text written for a node of a document.
 */
public class SerializedText {

	/**
	 * Set once, in the constructor.
	 */
	public final String text;

	public SerializedText(String text) {
		this.text = text;
	}
}
