package t3.utils.gui;

/**
 * A page whose settings are checked whenever they change.
 */
public interface ValidatingPage {

	/**
	 * Whether the current settings pass the check.
	 */
	boolean isValid();

	/** Checks the settings again and shows what is wrong. */
	void updateValidation();
}
