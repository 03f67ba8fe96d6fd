package app.utils.docsview;

/**
 * Copies the selected value in the given form.
 */
public interface ValueController {

	/**
	 * The form decides how the selected value is turned into text.
	 */
	void apply(CopyFormat format);
}
