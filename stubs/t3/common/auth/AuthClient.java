/*
 * Stand-in for the sign-in service client. This machine has no sign-in service: every login is
 * refused.
 */
package t3.common.auth;

import java.util.concurrent.CompletableFuture;

public class AuthClient {

	public CompletableFuture<Void> loginWithCode(final String code) {
		return CompletableFuture.failedFuture(new IllegalStateException("The sign-in service cannot be reached"));
	}
}
