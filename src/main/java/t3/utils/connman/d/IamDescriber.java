/*
 * Labels a connection as "[IAM] principal @ server", which is the default format with a tag in
 * front.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class IamDescriber implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {
		return "[IAM] " + connectionId.getPrincipal() + " @ " + connectionId.getServer();
	}
}
