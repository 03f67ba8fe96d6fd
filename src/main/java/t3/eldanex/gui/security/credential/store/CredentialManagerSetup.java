package t3.eldanex.gui.security.credential.store;

import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionStore;

/**
 * Sets up at start where the credential manager keeps SSH credentials: with the SSH credential
 * management feature in the connection repository, else only for the running session.
 */
public final class CredentialManagerSetup {

	private static ConnectionStore repository;

	private CredentialManagerSetup() {
	}

	/**
	 * Whichever of init and initDefault runs last decides; both lock the class while they set the
	 * field.
	 */
	public static synchronized void init(final ConnectionStore connectionRepository) {
		repository = connectionRepository;
		Logger.debug("Credential manager: credentials kept in the connection repository");
	}

	public static synchronized void initDefault() {
		// A null repository means credentials are kept for this session only.
		repository = null;
		Logger.debug("Credential manager: credentials kept for this session only");
	}
}
