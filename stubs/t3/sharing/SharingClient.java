/*
 * Stand-in for the client of the sharing service (Team Sharing: shared folders and their
 * invitations). This machine has no sharing service: every call is refused.
 */
package t3.sharing;

import java.io.IOException;
import java.util.List;

public class SharingClient {

	/** The names of the shared folders the user is invited to. */
	public List<String> listInvitations() throws IOException {
		throw refused();
	}

	public void answerAllInvitations(final boolean accept) throws IOException {
		throw refused();
	}

	private static IOException refused() {
		return new IOException("The sharing service cannot be reached");
	}
}
