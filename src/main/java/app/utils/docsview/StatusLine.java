/*
 * Wraps one label that fills its row horizontally. Setting a message after the label is disposed
 * does nothing, and null shows as empty text.
 */
package app.utils.docsview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The one-line message of a results view (e.g. "Documents 1 to 50").
 */
public class StatusLine {

	private final Label label;

	public StatusLine(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public void setMessage(String message) {
		if (!label.isDisposed()) {
			label.setText(message == null ? "" : message);
			// The parent is laid out again so that the new text's width takes effect.
			label.getParent().layout(true);
		}
	}

	public String getMessage() {
		return label.getText();
	}
}
