/*
 * Re-lays out the panel's column widths when its control is resized, fitting or restoring them
 * depending on the panel's fit mode.
 */
package t3.utils.stackview;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {

	final StackViewerPanel viewer;

	ResizeListener(StackViewerPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// Resize events can arrive while the control is being disposed, and using a disposed SWT
		// control throws.
		if (viewer.control.isDisposed()) {
			return;
		}
		// Skipped while the panel itself is changing column widths, so its own adjustments do not
		// retrigger a refit.
		if (!viewer.adjustingColumns) {
			if (viewer.fitColumns) {
				viewer.fitColumnWidths();
			} else {
				viewer.restoreColumnWidths();
			}
			viewer.fitColumnsButton.setSelection(viewer.fitColumns);
		}
	}
}
