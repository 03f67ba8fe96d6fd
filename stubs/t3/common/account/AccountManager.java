/*
 * Stand-in for the account service. As the sign-in service always refuses (see AuthClient), no
 * one is ever signed in and there are no account details.
 */
package t3.common.account;

public enum AccountManager {
	INSTANCE;

	/** The signed-in user's details, or null when no one is signed in: always null. */
	public AccountDetails getAccountDetails() {
		return null;
	}
}
