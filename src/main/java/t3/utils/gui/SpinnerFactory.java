package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Makes busy spinners.
 */
public final class SpinnerFactory {

	private SpinnerFactory() {
	}

	/** A stopped spinner of the kind's size, filling the parent (which gets a fill layout). */
	public static QueryListener create(Composite parent, int style, SpinnerKind kind) {
		// Replaces the parent's layout, so the spinner should be its only child.
		parent.setLayout(new org.eclipse.swt.layout.FillLayout());
		// Starts stopped; call start to turn it.
		return new QueryListener(parent, style, kind.size);
	}
}
