/*
 * Adds expiry, renewal, subscription and grace-period queries to AppState.
 */
package t3.common.license;

import java.time.Clock;
import java.time.LocalDate;

public interface LicenseInterface extends AppState {

    LocalDate getExpiryDate();

    boolean isRenewable();

    boolean isSubscription();

    @Override
    boolean isLapsed();

    boolean isShortTerm();

    boolean isInGracePeriod();

    @Override
    default boolean isEnterpriseNonTrial() {
        return isEnterprise() && !isTrialLicense();
    }

    /**
     * Whole-day difference between the expiry date and today on the given clock: expiry tomorrow
     * gives 1, today gives 0, yesterday gives -1.
     */
    default int daysUntilExpiry(Clock clock) {
        return (int) (getExpiryDate().toEpochDay() - LocalDate.now(clock).toEpochDay());
    }

}
