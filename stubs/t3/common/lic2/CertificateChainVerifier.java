/*
 * Stand-in for the chain check of the licence library, which is not served here: it always
 * refuses, as no licence certificate of this build comes from the licence server.
 */
package t3.common.lic2;

import java.security.GeneralSecurityException;
import java.util.Set;

public final class CertificateChainVerifier {

	private CertificateChainVerifier() {
	}

	public static void verifyChain(final Set roots, final Set certificates, final Object certificate) throws GeneralSecurityException {
		throw new GeneralSecurityException("Licence certificates are not verified by this build");
	}
}
