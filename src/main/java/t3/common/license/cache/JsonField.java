package t3.common.license.cache;

import java.security.cert.X509Certificate;

/**
 * The root certificates that a licence token's chain must lead to. They belong to the licence
 * server, which this build lacks, so it holds none and no token passes the check.
 */
final class JsonField {

	private JsonField() {
	}

	static X509Certificate getRootCertificate() throws LicenseException {
		throw new LicenseException("No root certificate to verify licence tokens against");
	}

	/**
	 * This throws like the primary root, so falling back to it fails too.
	 */
	static X509Certificate getSecondaryRootCertificate() throws LicenseException {
		throw new LicenseException("No root certificate to verify licence tokens against");
	}
}
