package t3.common.license.cache;

/**
 * Whether the licence holder's e-mail address is verified, as the licence token tells.
 */
public enum DocumentFinalizer {
	VERIFIED,
	UNVERIFIED
}
