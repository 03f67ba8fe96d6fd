/*
 * The licence server's refusal (see LicenseActivator, a stand-in).
 */
package t3.common.license.activation;

public class LicenseActivationException extends Exception {

	public LicenseActivationException(final String message) {
		super(message);
	}
}
