package t3.eldanex.gui.notification;

/**
 * The kinds of notification; the list holds at most one of each.
 */
public enum NotificationType {
	/**
	 * Also the type of the expired notice, so the two replace each other.
	 */
	REGISTERED_LICENSE_EXPIRING_SOON,
	TRIAL_ENDING_TODAY,
	LICENSE_BOOSTED_BY_TRIAL,
	TRIAL_ENDING_SOON,
	UPDATE_PERIOD_ENDED,
	USAGE_TOKEN_NEEDS_REFRESH_SOON
}
