package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.widgets.Composite;

/**
 * The panel of a field editor's message.
 */
class FieldPanel extends Composite {

	/**
	 * The style bits go to Composite unchanged; this panel adds none of its own.
	 */
	FieldPanel(final Composite parent, final int style) {
		super(parent, style);
	}
}
