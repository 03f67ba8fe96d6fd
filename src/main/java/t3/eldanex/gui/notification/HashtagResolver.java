/*
 * Static builders for the licence notices, each made through the notification builder. An expiring
 * licence gives a warning; an expired licence or a missing seat gives an error.
 */
package t3.eldanex.gui.notification;

import app.utils.DocLinks;
import t3.common.license.LicenseInterface;
import t3.utils.RegexTranslator;

/**
 * The licence notices: expiring, expired and no seat.
 */
public final class HashtagResolver {

	private HashtagResolver() {
	}

	public static Notification expiringNotification(final LicenseInterface license, final int days) {
		// Zero days reads "today"; otherwise it reads "in", the number, then "day" as
		// RegexTranslator.pluralize gives it for that number.
		final String when = days == 0 ? "today" : "in " + days + " " + RegexTranslator.pluralize("day", days);
		return new QueryListener(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON, "Your license expires " + when + ". "
				+ DocLinks.renewYourLicenseLink.toLink("Renew your license")).withSeverity(NotificationSeverity.WARNING).build();
	}

	public static Notification expiredNotification(final LicenseInterface license) {
		// Uses the same type as the expiring notice.
		return new QueryListener(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON, "Your license expired on "
				+ RegexTranslator.formatDate(license.getExpiryDate()) + ". " + DocLinks.renewYourLicenseLink.toLink("Renew your license"))
				.withSeverity(NotificationSeverity.ERROR).build();
	}

	public static Notification noSeatNotification(final boolean accountBased) {
		// When accountBased is true, the text adds that no seat is assigned; otherwise the
		// sentence simply ends.
		return new QueryListener(NotificationType.TRIAL_ENDING_TODAY, "Your trial has ended"
				+ (accountBased ? " and your account has no seat assigned. " : ". ") + DocLinks.BUY_LICENSE.toLink("Buy a license"))
				.withSeverity(NotificationSeverity.ERROR).build();
	}
}
