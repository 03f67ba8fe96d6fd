package t3.utils.docsview.editors;

import app.capture.CaptureFlags;

/**
 * An editor told what history capture records for the edit it makes.
 */
public interface ContextAwareEditor {

	/**
	 * The context may arrive after construction; until then holders keep null.
	 */
	void setContext(CaptureFlags context);
}
