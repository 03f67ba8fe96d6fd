/*
 * Immutable pair of a LicenseState and a display title, created only through the static factories.
 * Each factory fixes the state, and every factory except active and licenseExpired fixes the title
 * as well. Each is-predicate compares the state against one constant.
 */
package t3.common.license;

import com.google.common.base.Preconditions;

public class LicenseStatus {
    private final LicenseState state;
    private final String title;

    private LicenseStatus(LicenseState state, String title) {
        // A null title throws NullPointerException. The state is not checked, though every factory
        // passes a constant.
        Preconditions.checkNotNull(title);
        this.state = state;
        this.title = title;
    }

    public LicenseState getState() {
        return state;
    }

    public static LicenseStatus active(String title) {
        return new LicenseStatus(LicenseState.ACTIVE, title);
    }

    public static LicenseStatus licenseExpired(String title) {
        return new LicenseStatus(LicenseState.LICENSE_EXPIRED, title);
    }

    public static LicenseStatus usageTokenExpired() {
        return new LicenseStatus(LicenseState.USAGE_TOKEN_EXPIRED, "Please go online");
    }

    public static LicenseStatus machineLimitReached() {
        return new LicenseStatus(LicenseState.MACHINE_LIMIT_REACHED, "License is being used in too many computers");
    }

    public static LicenseStatus noSeatAssigned() {
        return new LicenseStatus(LicenseState.NO_SEAT, "No seat assigned");
    }

    /**
     * Maps to USAGE_DENIED_UNKNOWN_REASON, which has no matching predicate, so every is-method
     * returns false for this status.
     */
    public static LicenseStatus updateRequired() {
        return new LicenseStatus(LicenseState.USAGE_DENIED_UNKNOWN_REASON, "Update required");
    }

    public static LicenseStatus deprecatedLicenseType() {
        return new LicenseStatus(LicenseState.DEPRECATED_LICENSE_TYPE, "This license is no longer supported");
    }
    
    public static LicenseStatus disabledByUser() {
        return new LicenseStatus(LicenseState.DISABLED_BY_USER, "License has been disabled");
    }

	/**
	 * Shares NO_SEAT with noSeatAssigned, so isNoSeat is true for both and only the title tells
	 * them apart.
	 */
	public static LicenseStatus notLoggedIn() {
		return new LicenseStatus(LicenseState.NO_SEAT, "Not logged in.");
	}
	
    public String getTitle() {
        return title;
    }

    public boolean isLicenseExpired() {
        return state == LicenseState.LICENSE_EXPIRED;
    }

    public boolean isUsageTokenExpired() {
        return state == LicenseState.USAGE_TOKEN_EXPIRED;
    }

    public boolean isMachineLimitReached() {
        return state == LicenseState.MACHINE_LIMIT_REACHED;
    }

    public boolean isNoSeat() {
        return state == LicenseState.NO_SEAT;
    }

    public boolean isDeprecatedLicenseType() {
        return state == LicenseState.DEPRECATED_LICENSE_TYPE;
    }

    /**
     * LicenseNotifications uses this check to decide whether expiry warnings and
     * registered-license notices apply.
     */
    public boolean isActive() {
        return state == LicenseState.ACTIVE;
    }
    
    public boolean isDisabledByUser() {
        return state == LicenseState.DISABLED_BY_USER;
    }
}
