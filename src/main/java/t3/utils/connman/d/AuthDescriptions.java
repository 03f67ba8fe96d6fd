/*
 * Builds a one-line label for a connection: an optional [SSL] tag and an optional [SSH] tag come
 * first, then text from a Describer. The static table maps each mechanism's display name to one
 * shared, stateless describer, so describe only looks one up and delegates to it.
 */
package t3.utils.connman.d;

import java.util.HashMap;

import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ConnectionId;

public class AuthDescriptions {

	private static final HashMap descriptorsByMechanism = new HashMap();

	static {
		descriptorsByMechanism.put(AuthMechanism.NONE.getDisplayName(), new NoneDescriber());
		descriptorsByMechanism.put(AuthMechanism.SHA1.getDisplayName(), new DefaultDescriber());
		descriptorsByMechanism.put(AuthMechanism.SHA256.getDisplayName(), new DefaultDescriber());
		descriptorsByMechanism.put(AuthMechanism.KERBEROS.getDisplayName(), new KerberosDescriber());
		descriptorsByMechanism.put(AuthMechanism.LDAP.getDisplayName(), new LdapDescriber());
		descriptorsByMechanism.put(AuthMechanism.X509.getDisplayName(), new X509Describer());
		descriptorsByMechanism.put(AuthMechanism.MONGODB_AWS.getDisplayName(), new IamDescriber());
		descriptorsByMechanism.put(AuthMechanism.OIDC.getDisplayName(), new OidcDescriber());
	}

	public static String describe(ConnectionId connectionId) {
		final StringBuilder result = new StringBuilder();

		if (connectionId.isSsl()) {
			result.append("[SSL] ");
		}

		if (connectionId.isSsh()) {
			result.append("[SSH] ");
		}

		// For example, an LDAP connection that uses both SSL and SSH, with principal user, yields
		// "[SSL] [SSH] [LDAP] user". A mechanism missing from the table makes the lookup return
		// null, and the call then throws NullPointerException.
		result.append(((Describer) descriptorsByMechanism.get(connectionId.getMechanism()
				.getDisplayName()))
				.describe(connectionId));

		return result.toString();
	}

}
