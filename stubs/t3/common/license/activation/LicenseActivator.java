/*
 * Stand-in for the licence server client (activation of a licence key, fetch of the usage token).
 * This machine has no licence server: every call is refused.
 */
package t3.common.license.activation;

import java.io.IOException;

import t3.common.license.cache.LicenseToken;

public class LicenseActivator {

	public LicenseToken fetchToken(final int timeoutMillis) throws LicenseActivationException {
		throw new LicenseActivationException("The licence server cannot be reached");
	}

	public void activate(final String firstName, final String lastName, final String activationKey)
			throws LicenseActivationException, IOException {
		throw new LicenseActivationException("The licence server cannot be reached");
	}
}
