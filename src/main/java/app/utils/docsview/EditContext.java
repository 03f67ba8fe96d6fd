package app.utils.docsview;

import app.capture.CaptureFlags;

/**
 * How a field edit is made: to which documents it applies, and what history capture records.
 */
public class EditContext {

	/**
	 * Both parts are fixed when the context is built; neither field can be reassigned.
	 */
	public final FieldScope scope;
	public final CaptureFlags capture;

	public EditContext(FieldScope scope, CaptureFlags capture) {
		this.scope = scope;
		this.capture = capture;
	}
}
