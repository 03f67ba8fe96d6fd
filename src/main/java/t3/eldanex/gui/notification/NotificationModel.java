package t3.eldanex.gui.notification;

/**
 * What a trial notice tells: the licence's name, the uses left and the days a boost adds.
 */
public record NotificationModel(String licenseName, int remainingUses, int boostDays) {

	public static NotificationModel of(final String licenseName, final int remainingUses) {
		// Without a boost the days default to 0.
		return new NotificationModel(licenseName, remainingUses, 0);
	}

	public static NotificationModel of(final String licenseName, final int remainingUses, final int boostDays) {
		return new NotificationModel(licenseName, remainingUses, boostDays);
	}
}
