package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A tip shown under a control while the pointer is over it, offset downwards by a number of
 * pixels.
 */
public class HoverTip {

	private final Control control;
	private final int offsetPx;
	private Shell tip;

	public HoverTip(final Control control, final int offsetPx) {
		this.control = control;
		this.offsetPx = offsetPx;
	}

	/**
	 * Shows the text under the control; an empty or null text shows nothing.
	 */
	public void show(final String text) {
		// A disposed control has no shell to parent the tip.
		if (text == null || text.isEmpty() || control.isDisposed()) {
			return;
		}
		// Each call makes a new shell and tip holds only the latest, so dispose the previous tip
		// before showing another.
		tip = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
		tip.setLayout(new FillLayout());
		final Label label = new Label(tip, SWT.WRAP);
		label.setText(text);
		tip.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		tip.pack();
		// Just below the control's bottom edge: a 24-pixel-high control with offset 4 puts the tip
		// 28 pixels below its top.
		final Point location = control.toDisplay(0, control.getSize().y + offsetPx);
		tip.setLocation(location);
		tip.setVisible(true);
	}

	public boolean isShowing() {
		return tip != null && !tip.isDisposed() && tip.isVisible();
	}

	public void dispose() {
		if (tip != null && !tip.isDisposed()) {
			tip.dispose();
		}
	}
}
