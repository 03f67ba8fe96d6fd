/*
 * Stand-in for the signed-in user's account details (see AccountManager).
 */
package t3.common.account;

public interface AccountDetails {

	String getEmail();
}
