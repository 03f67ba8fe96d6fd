package app.utils.docsview;

import org.eclipse.swt.widgets.Composite;

/**
 * A results view whose selected field can be copied, or picked for a value, in a given form.
 */
public abstract class ValueSetter extends Composite implements ValueController {

	protected ValueSetter(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void copySelection(CopyFormat format);

	public abstract void select(CopyFormat format);
}
