/*
 * Selection listener that resets the close prompt panel: it clears both mode buttons, sets the
 * index spec type to INDEX_SPEC_DOC, then refreshes controls, layout and validation in that order.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {

	final ClosePromptPanel parent;

	ResetSelectionListener(ClosePromptPanel parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.fieldsModeButton.setSelection(false);
		parent.optionsModeButton.setSelection(false);
		parent.indexSpecType = IndexSpecType.INDEX_SPEC_DOC;
		parent.updateControls();
		parent.updateLayout();
		parent.validate();
	}
}
