/*
 * Mouse track adapter that shows a HoverTip with the drop panel's tooltip text, offset by
 * offsetPx, when the pointer enters the control, and disposes it on exit.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.HoverTip;

class HoverTrackAdapter extends MouseTrackAdapter {

	final DropPanel parent;
	final Control control;
	final int offsetPx;

	private HoverTip tracker;
	
	HoverTrackAdapter(DropPanel parent, Control control, int offsetPx) {
		super();
		this.parent = parent;
		this.control = control;
		this.offsetPx = offsetPx;
	}

	public void mouseEnter(MouseEvent e) {
		// A new tip is created on every entry; the field only holds the latest one, which
		// mouseExit disposes if still showing.
		this.tracker = new HoverTip(control, offsetPx);
		this.tracker.show(parent.tooltipText);
	}

	public void mouseExit(MouseEvent e) {
		if (this.tracker != null && this.tracker.isShowing()) {
			this.tracker.dispose();
		}
	}
}
