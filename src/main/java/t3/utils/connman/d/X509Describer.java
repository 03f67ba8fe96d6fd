/*
 * Labels an X.509 connection by its principal, passed through CertificateNames.format instead of
 * being shown as it is.
 */
package t3.utils.connman.d;

import t3.utils.an.CertificateNames;
import t3.utils.connman.ConnectionId;

public class X509Describer implements Describer {

	@Override
	public String describe(ConnectionId connectionId) {

		return "[X.509] " + CertificateNames.format(connectionId.getPrincipal());
	}
}
