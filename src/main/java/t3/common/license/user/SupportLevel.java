/*
 * The two levels of support a user licence can include.
 */
package t3.common.license.user;

public enum SupportLevel {
	STANDARD,
	PRIORITY
}
