/*
 * Passes its option control to the page's applyOption whenever the control is toggled. Subclasses
 * first settle conflicting options and then call this.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.OptionControl;

/**
 * Applies a toggled restore option to the page's sources.
 */
class BooleanOptionListener extends SelectionAdapter {

	final BsonImportOptionsBase page;
	final OptionControl control;

	BooleanOptionListener(BsonImportOptionsBase page, OptionControl control) {
		this.page = page;
		this.control = control;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.applyOption(control);
	}
}
