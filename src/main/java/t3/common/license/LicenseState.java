package t3.common.license;

/**
 * The state of a licence, as {@link LicenseStatus} reports it with a title.
 */
public enum LicenseState {
	ACTIVE,
	LICENSE_EXPIRED,
	USAGE_TOKEN_EXPIRED,
	MACHINE_LIMIT_REACHED,
	NO_SEAT,
	USAGE_DENIED_UNKNOWN_REASON,
	DEPRECATED_LICENSE_TYPE,
	DISABLED_BY_USER
}
