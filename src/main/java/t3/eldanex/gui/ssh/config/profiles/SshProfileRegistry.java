package t3.eldanex.gui.ssh.config.profiles;

import java.util.Optional;

/**
 * Finds the editor of SSH profiles. This build has no SSH profiles (a connection keeps its own
 * SSH tunnel settings), so there is none, and the preferences leave their page out.
 */
public final class SshProfileRegistry {

	private SshProfileRegistry() {
	}

	public static Optional<EditorHost> findEditorHost() {
		// Always empty, so every caller must handle a missing editor.
		return Optional.empty();
	}
}
