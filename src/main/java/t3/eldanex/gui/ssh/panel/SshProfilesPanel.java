package t3.eldanex.gui.ssh.panel;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.ssh.config.profiles.EditorHost;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * The preferences page of SSH profiles, shown when an editor of SSH profiles exists.
 */
public class SshProfilesPanel extends CategoryContent {

	public SshProfilesPanel(final Composite parent, final EditorHost host) {
		// The host is not used; the page shows only a note.
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "SSH profiles are edited with the connections.");
	}
}
