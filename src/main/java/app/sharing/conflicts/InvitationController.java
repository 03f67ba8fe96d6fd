package app.sharing.conflicts;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import t3.sharing.SharingClient;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Answers the invitations to shared folders through the sharing service; a refusal is shown.
 */
public enum InvitationController {
	/**
	 * Enum singleton, so there is one sharing client for the whole program.
	 */
	INSTANCE;

	private final SharingClient client = new SharingClient();

	/** The shared folders the user is invited to. */
	public List<String> getSharedFolderInvitations() throws IOException {
		// An IOException goes to the caller; only the answers show errors themselves.
		return client.listInvitations();
	}

	public void acceptAllSharedFolderInvitations() {
		answerAll(true);
	}

	public void declineAllSharedFolderInvitations() {
		answerAll(false);
	}

	private void answerAll(final boolean accept) {
		try {
			// One call answers every invitation the same way.
			client.answerAllInvitations(accept);
		} catch (final IOException e) {
			// Display.getCurrent() is null off the UI thread, so the answers must be given on the
			// UI thread.
			MessageDialogs.showError(Display.getCurrent().getActiveShell(), "Shared folders", e);
		}
	}
}
