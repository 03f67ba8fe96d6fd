package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

/**
 * Shows data panels as tabs of a tab folder; whenever a panel gets the focus, the host's focus
 * handler is told.
 */
class ViewHost {

	/** Told when one of the host's panels gets the focus. */
	interface FocusHandler {
		void onFocusGained();
	}

	final CTabFolder folder;
	final FocusHandler focusHandler;

	ViewHost(final CTabFolder folder, final FocusHandler focusHandler) {
		this.folder = folder;
		this.focusHandler = focusHandler;
	}

	/** Adds the panel as a new, selected tab. */
	CTabItem add(final String title, final DataPanel panel) {
		// SWT.CLOSE gives the tab a close button.
		final CTabItem item = new CTabItem(folder, SWT.CLOSE);
		item.setText(title);
		item.setControl(panel);
		// The listener holds the host and the panel, so the host's handler hears when the panel
		// gains focus.
		panel.addFocusListener(new FocusGainListener(this, panel));
		folder.setSelection(item);
		return item;
	}
}
