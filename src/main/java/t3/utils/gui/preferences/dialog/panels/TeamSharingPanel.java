/*
 * Shows a note and a button that opens the shared folder invitations dialog. Both depend on the
 * team sharing policy, which is read while the page is built.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

import app.sharing.conflicts.SharedFolderInvitesDialog;
import t3.utils.policy.PolicySettings;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Team Sharing: shared folders of connections and queries, through the sharing service.
 */
public class TeamSharingPanel extends CategoryContent {

	public TeamSharingPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, PolicySettings.isTeamSharingDisabled() ? "Team Sharing is turned off by your organization."
				: "Shared folders come through the sharing service. Invitations to shared folders:");
		final Button invitations = new Button(area, SWT.PUSH);
		invitations.setText("Shared folder invitations...");
		// When the policy turns sharing off, the button stays visible but disabled, so its
		// listener does not fire.
		invitations.setEnabled(!PolicySettings.isTeamSharingDisabled());
		invitations.addListener(SWT.Selection, e -> new SharedFolderInvitesDialog(area.getShell()).open());
	}
}
