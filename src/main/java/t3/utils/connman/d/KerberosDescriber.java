/*
 * Labels a Kerberos connection by its principal alone and leaves the server out.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class KerberosDescriber implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {

		return "[Kerberos] " + connectionId.getPrincipal();
	}
}
