package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

import t3.a.actions.CaptureRules;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Collection History: whether the program keeps the history of document changes.
 */
public class CollectionHistoryPanel extends CategoryContent {

	public CollectionHistoryPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		// Not bound to a settings key, so save, reload and resetToDefaults leave this box alone.
		enabled = new Button(area, SWT.CHECK);
		enabled.setText("Keep the history of the changes to documents (Collection History)");
		enabled.setSelection(CaptureRules.isCaptureEnabled());
	}

	private Button enabled;

	/** Whether OK turns the capture to the given state: the box says so and the capture is not so yet. */
	public boolean isEnabledFor(final boolean state) {
		// False while the panel is not built, so OK then leaves the capture as it is.
		return enabled != null && enabled.getSelection() == state && CaptureRules.isCaptureEnabled() != state;
	}
}
