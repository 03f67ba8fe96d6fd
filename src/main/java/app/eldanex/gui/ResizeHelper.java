package app.eldanex.gui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

import t3.eldanex.gui.tour.QueryListener;

/**
 * Keeps the feature tour of a tab beside the part it points at while the window moves or
 * changes its size; it stops with the tab.
 */
class ResizeHelper implements ControlListener {

	private final QueryTab tab;

	ResizeHelper(QueryTab tab) {
		this.tab = tab;
	}

	@Override
	public void controlMoved(ControlEvent e) {
		controlResized(e);
	}

	@Override
	public void controlResized(ControlEvent e) {
		// This listener is only expected on a shell. Once the tab is disposed it removes itself,
		// so a closed tab leaves nothing attached to the window.
		if (tab.isDisposed()) {
			((org.eclipse.swt.widgets.Shell) e.widget).removeControlListener(this);
		} else if (QueryListener.getInstance() != null) {
			QueryListener.getInstance().update();
		}
	}
}
