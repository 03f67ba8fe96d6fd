/*
 * Stand-in for the licence certificate of the licence library, which is not served here. Licence
 * certificates come only from the licence server, which this build lacks: none is ever made or
 * read, so decoding a stored one always fails.
 */
package t3.common.lic2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Optional;

public final class Certificate3T {

	private Certificate3T() {
	}

	/** Always fails: no licence certificate is read by this build. */
	public static Certificate3T fromBase64Encoded(final String base64) throws CertificateException {
		throw new CertificateException("Licence certificates are not read by this build");
	}

	public Optional<String> getCustomParameterAsOptional(final CertParameter parameter) {
		return Optional.empty();
	}

	public X509Certificate getInner() {
		return null;
	}

	public String encodeBase64() {
		return "";
	}
}
