package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.policy.PolicySettings;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * AI Helper: an external service that this build does not connect to.
 */
public class AiHelperPanel extends CategoryContent {

	public AiHelperPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		// The policy is read once, when the panel is built; the panel binds no settings.
		note(area, PolicySettings.isAiHelperConfigurationDisabled() ? "The AI Helper is set up by your organization."
				: "The AI Helper needs an external AI service; none is set up.");
	}
}
