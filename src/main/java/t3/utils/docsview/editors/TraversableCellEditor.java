package t3.utils.docsview.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A cell editor with a text field: Enter applies the value, Escape cancels, leaving the cell
 * applies it, and only Ctrl+Tab moves the focus out of the cell.
 */
public abstract class TraversableCellEditor extends CellEditor {

	protected Text text;

	protected TraversableCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		text = new Text(parent, SWT.SINGLE);
		text.addTraverseListener(new TabTraverseListener(this));
		text.addFocusListener(new FocusLossListener(this));
		// DefaultSelection is the Enter key on a single-line Text.
		text.addListener(SWT.DefaultSelection, e -> fireApplyEditorValue());
		text.addListener(SWT.KeyDown, e -> {
			// Compared with the typed character, so only the Escape key cancels.
			if (e.character == SWT.ESC) {
				fireCancelEditor();
			}
		});
		return text;
	}

	@Override
	protected void focusLost() {
		// Applying only while activated keeps a second focus loss from applying again after
		// deactivate.
		if (isActivated()) {
			fireApplyEditorValue();
			deactivate();
		}
	}

	@Override
	protected void doSetFocus() {
		text.setFocus();
		// Selecting all makes the first keystroke replace the old value.
		text.selectAll();
	}
}
