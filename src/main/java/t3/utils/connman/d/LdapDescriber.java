/*
 * Labels an LDAP connection by its principal alone, with an LDAP tag in front.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public class LdapDescriber implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {
		return "[LDAP] " + connectionId.getPrincipal();
	}
}
