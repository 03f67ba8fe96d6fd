/*
 * Formats a connection as its principal and server joined by " @ ", the format both SHA mechanisms
 * use.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class DefaultDescriber implements Describer {

	@Override
	public String describe(final ConnectionId connectionId) {
		return connectionId.getPrincipal() + " @ " + connectionId.getServer();
	}
}
