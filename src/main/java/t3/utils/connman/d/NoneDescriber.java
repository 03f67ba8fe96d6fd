/*
 * Contributes no text, so these connections show only their SSL and SSH tags.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class NoneDescriber implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {
		return "";
	}
}
