package t3.eldanex.gui.notification;

/**
 * The notification list: takes notifications and drops those of a type.
 */
public interface NotificationListener {

	void add(Notification notification);

	/**
	 * Drops the notification of that type; the list keeps at most one per type.
	 */
	void clear(NotificationType type);
}
