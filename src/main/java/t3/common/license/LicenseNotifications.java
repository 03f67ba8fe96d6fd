/*
 * Turns the registered license, the effective license and a usage token into GUI notifications,
 * and syncs them with a NotificationListener. populateNotifications calls collectNotifications.
 * That method picks builders by whether the effective license is none, active or inactive and
 * whether the registered license is registered, and it always appends the usage-token warning. Six
 * managed notification types are cleared from the listener when absent from the new list, and then
 * every collected notification is added.
 */
package t3.common.license;

import com.google.common.base.Preconditions;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t3.common.license.trial.FreeTrialLicense;
import app.utils.Edition;

public class LicenseNotifications {

    private final AppState registeredLicense;
    private final AppState effectiveLicense;
    /**
     * This is the cache package's LicenseStatus, a different type from the LicenseStatus class in
     * this package.
     */
    private final t3.common.license.cache.LicenseStatus usageToken;

    public LicenseNotifications(AppState registeredLicense, AppState effectiveLicense, t3.common.license.cache.LicenseStatus usageToken) {
        Preconditions.checkNotNull(registeredLicense);
        Preconditions.checkNotNull(effectiveLicense);
        this.registeredLicense = registeredLicense;
        this.usageToken = usageToken;
        this.effectiveLicense = effectiveLicense;
    }

    public void populateNotifications(t3.eldanex.gui.notification.NotificationListener notificationListener) {
        List<t3.eldanex.gui.notification.NotificationType> messageTypes = List.of(
                t3.eldanex.gui.notification.NotificationType.REGISTERED_LICENSE_EXPIRING_SOON,
                t3.eldanex.gui.notification.NotificationType.TRIAL_ENDING_TODAY,
                t3.eldanex.gui.notification.NotificationType.LICENSE_BOOSTED_BY_TRIAL,
                t3.eldanex.gui.notification.NotificationType.TRIAL_ENDING_SOON,
                t3.eldanex.gui.notification.NotificationType.UPDATE_PERIOD_ENDED,
                t3.eldanex.gui.notification.NotificationType.USAGE_TOKEN_NEEDS_REFRESH_SOON);

        List<t3.eldanex.gui.notification.Notification> notifications = collectNotifications();

        // Clearing happens before adding, so a type still present in the new list is not removed;
        // types outside this list are never cleared here.
        for (t3.eldanex.gui.notification.NotificationType notificationType : messageTypes) {
            if (!notifications.stream().anyMatch(m -> m.getType() == notificationType)) {
                notificationListener.clear(notificationType);
            }
        }

        for (t3.eldanex.gui.notification.Notification message : notifications) {
            notificationListener.add(message);
        }
    }

    private List<t3.eldanex.gui.notification.Notification> collectNotifications() {
        List<t3.eldanex.gui.notification.Notification> notifications = new ArrayList<>();
        // Passed on as the accountBased flag of the no-seat notification.
        boolean onlineCheckRequired = effectiveLicense instanceof t3.common.license.cache.AccountLicense;

        if (effectiveLicense.isNone()) {
            if (registeredLicense.isRegistered()) {
                // The cast requires any registered license reaching this point to be a
                // FreeTrialLicense, otherwise it throws ClassCastException; the same holds in the
                // two branches below.
                notifications.addAll(seatNotifications((t3.common.license.trial.FreeTrialLicense) registeredLicense, onlineCheckRequired));
            }
        } else {
            if (effectiveLicense.getStatus().isActive()) {
                if (registeredLicense.isRegistered()) {
                    notifications.addAll(nonEnterpriseNotifications((t3.common.license.trial.FreeTrialLicense) registeredLicense, effectiveLicense));
                } else {
                    // Without a registered license, only expiry warnings for the effective license
                    // apply.
                    notifications.addAll(licenseNotifications(effectiveLicense));
                }
            } else {
                if (registeredLicense.isRegistered()) {
                    notifications.addAll(seatNotifications((t3.common.license.trial.FreeTrialLicense) registeredLicense, onlineCheckRequired));
                }
            }
        }
        notifications.addAll(usageTokenNotifications());
        return notifications;
    }

    private List<t3.eldanex.gui.notification.Notification> usageTokenNotifications() {
        if (usageToken.isLicensed()) {
            // Integer division truncates: 5399 seconds remaining gives 1 hour, and anything under
            // 3600 seconds gives 0, which switches the text to ask for action now.
            long hours = usageToken.getTimeRemaining().getSeconds() / 3600;
            String text = "Studio 3T has been unable to verify the status of your license. This is most likely due to network issues. To continue using Studio 3T, please address this" +
                    (hours > 0 ? " within the next " + hours + " hours." : " now.") +
                    " <a href=\"studio3t-action://openLicenseManager\">Manage My License</a>";
            return List.of(new t3.eldanex.gui.notification.QueryListener(t3.eldanex.gui.notification.NotificationType.USAGE_TOKEN_NEEDS_REFRESH_SOON, text).withSeverity(t3.eldanex.gui.notification.NotificationSeverity.ERROR).build());
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * Only LicenseInterface states have an expiry date; every other state produces no
     * notifications.
     */
    private List<t3.eldanex.gui.notification.Notification> licenseNotifications(AppState effectiveLicense) {
        if (effectiveLicense instanceof LicenseInterface) {
            return expiryNotifications((LicenseInterface) effectiveLicense);
        } else {
            return Collections.emptyList();
        }
    }


    private List<t3.eldanex.gui.notification.Notification> expiryNotifications(LicenseInterface licenseInterface) {

        // Inactive licenses and licenses in a grace period get no expiry warning.
        if (!licenseInterface.getStatus().isActive()) {
            return Collections.emptyList();
        }

        if (licenseInterface.isInGracePeriod()) {
            return Collections.emptyList();
        }


        // Uses the system default time zone, so the day boundary follows the machine's local date.
        int days = licenseInterface.daysUntilExpiry(Clock.systemDefaultZone());

        // Short-term licenses warn in their last 7 days; all others warn in their last 28.
        int maxDays = licenseInterface.isShortTerm() ?
                7 :
                28;


        // Days -29 to -1 give an expired notice; otherwise any value up to maxDays gives an
        // expiring notice. For example, 5 days gives a notice for a short-term license, while 10
        // days gives none for a short-term license but a notice under the 28-day window.
        if (days < 0 && days > -30) {
            return List.of(t3.eldanex.gui.notification.HashtagResolver.expiredNotification(licenseInterface));
        } else if (days <= maxDays) {
            return List.of(t3.eldanex.gui.notification.HashtagResolver.expiringNotification(licenseInterface, days));
        } else {
            return Collections.emptyList();
        }

    }


    private List<t3.eldanex.gui.notification.Notification> nonEnterpriseNotifications(FreeTrialLicense freeTrialLicense, AppState effectiveLicense) {
        // An effective license with ENTERPRISE among its editions suppresses these warnings;
        // otherwise the method reuses expiryNotifications.
        if (effectiveLicense.getEditions().contains(Edition.ENTERPRISE)) {
            return Collections.emptyList();
        } else {
            List messages = new ArrayList();
            if (effectiveLicense instanceof LicenseInterface) {
                List<t3.eldanex.gui.notification.Notification> boostNotification = expiryNotifications((LicenseInterface) effectiveLicense);
                messages.addAll(boostNotification);
            }

            return messages;
        }
    }

    private List<t3.eldanex.gui.notification.Notification> seatNotifications(FreeTrialLicense freeTrialLicense, boolean accountBased) {
        // Converted trials never warn; otherwise zero or negative remaining uses yield a single
        // no-seat notification.
        if (freeTrialLicense.isConverted()) {
            return Collections.emptyList();
        }
        int remainingUses = freeTrialLicense.getRemainingUses();
        if (remainingUses <= 0) {
            return List.of(t3.eldanex.gui.notification.HashtagResolver.noSeatNotification(accountBased));
        } else {
            return Collections.emptyList();
        }
    }

    private t3.eldanex.gui.notification.NotificationModel buildLicenseInfo(FreeTrialLicense freeTrialLicense) {
        t3.eldanex.gui.notification.NotificationModel infoMessage;
        // With a boost, the model also carries the boost days.
        if (freeTrialLicense.hasBoost()) {
            infoMessage = t3.eldanex.gui.notification.NotificationModel.of(freeTrialLicense.getLicenseName(), freeTrialLicense.getRemainingUses(), freeTrialLicense.getBoostDays());
        } else {
            infoMessage = t3.eldanex.gui.notification.NotificationModel.of(freeTrialLicense.getLicenseName(), freeTrialLicense.getRemainingUses());
        }
        return infoMessage;
    }

}
