package t3.utils.gui.preferences.dialog;

/**
 * A wrong value of a preferences panel: what is wrong, how to mend it, and an action that helps
 * (e.g. puts the focus on the field), or null.
 */
public class ValidationError {

	public final String title;
	public final String description;
	/**
	 * May be null; when set, it helps the user mend the value, e.g. by focusing the field.
	 */
	public final Runnable fix;

	public ValidationError(final String title, final String description, final Runnable fix) {
		this.title = title;
		this.description = description;
		this.fix = fix;
	}
}
