/*
 * Builds one check box for usage data. When the organization's policy disables telemetry, the box
 * is greyed out and cannot be changed.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.policy.PolicySettings;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Online: what the program sends over the internet.
 */
public class OnlinePanel extends CategoryContent {

	public OnlinePanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		check(area, "Send anonymous usage data", "telemetryEnabled", true).setEnabled(!PolicySettings.isTelemetryDisabled());
	}
}
