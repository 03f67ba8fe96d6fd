/*
 * Labels an OIDC connection by its server, with no principal shown.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class OidcDescriber implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {
		return "[OIDC] " + connectionId.getServer();
	}
}
