package t3.utils.docsview.editors.search;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.AbstractEditorDialog;
import t3.utils.docsview.editors.EditorFactory;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.document.FieldType;
import t3.utils.retrieval.IdUtil;

/**
 * A search field of a value written in mongo shell syntax, with a "..." button that edits it in
 * the editor dialog of its type.
 */
public class DialogSearchField extends SearchField {

	public DialogSearchField(Composite parent, FieldType type, IdUtil idUtil) {
		// An empty converter keeps every default: any parsed value is accepted.
		super(parent, new ValueConverter() {
		}, 2);
		Button more = new Button(this, SWT.PUSH);
		more.setText("...");
		more.addListener(SWT.Selection, e -> {
			// The dialog gets default capture flags and no initial value from the text.
			AbstractEditorDialog dialog = EditorFactory.createDialog(type, getShell(), CaptureFlags.createDefault());
			// A null dialog for the type leaves the button doing nothing.
			if (dialog != null && dialog.open() == Window.OK) {
				// A null result becomes "" through toText.
				text.setText(converter.toText(dialog.getResult()));
			}
		});
	}
}
