/*
 * Common contract for every license state: naming, display text, visitor dispatch, editions and
 * status. Most flags default to false, so each implementation overrides only what applies. The
 * edition predicates all compare against getEdition, which reduces the edition set to a single
 * value.
 */
package t3.common.license;

import java.time.format.DateTimeFormatter;
import java.util.EnumSet;

import app.utils.Edition;

public interface AppState extends License {
    NoLicense NO_LICENSE = NoLicense.INSTANCE;

    DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    default boolean isDemo() {
        return false;
    }

    default boolean isDemoOrRegistered() {
        return isDemo() || isRegistered();
    }

    default boolean isLapsed() {
        return false;
    }

    String getName();

    String getDisplayName();
    String getDisplayInfoString();

    default boolean isRegistered() {
        return false;
    }

    Object accept(LicenseVisitor visitor);

    EnumSet<Edition> getEditions();

    String toCrashReportEditionFieldText();

    /**
     * Only the single edition from getEdition counts, so at most one of these edition predicates
     * is true for a given state.
     */
    default boolean isEnterprise() {
        return getEdition() == Edition.ENTERPRISE;
    }

    default boolean isPro() {
        return getEdition() == Edition.PRO;
    }

    default boolean isProfessional() {
    	return getEdition() == Edition.PROFESSIONAL;
    }
    
    default boolean isCore() {
        return getEdition() == Edition.CORE;
    }
    
    default boolean isFree() {
        return getEdition() == Edition.FREE;
    }
    
    default boolean isRobo() {
        return getEdition() == Edition.ROBO;
    }
    
    /**
     * Picks the most valuable of getEditions and falls back to CORE when the set is empty, so
     * isCore is true for a state with no editions, such as NoLicense.
     */
    default Edition getEdition() {
        return Edition.getMostValuableOf(getEditions()).orElse(Edition.CORE);
    }

    default boolean isNone() {
        return false;
    }

	default boolean isOnlineCheckRequired() {
		return false;
	}

    default boolean isTrialLicense() {
        return false;
    }

    default boolean isEnterpriseNonTrial() {
        return false;
    }

    LicenseStatus getStatus();

}
