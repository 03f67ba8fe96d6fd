/*
 * Shows the two policy values as a two-line note. The values are read once, while the page is
 * built, so a later policy change is not reflected here.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.policy.PolicySettings;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Security: what the policy of your organization enforces.
 */
public class SecurityPanel extends CategoryContent {

	public SecurityPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "Showing passwords: " + (PolicySettings.isShowPasswordDisabled() ? "not allowed" : "allowed")
				+ "\nTLS 1.2 enforced: " + (PolicySettings.isTls12Enforced() ? "yes" : "no"));
	}
}
