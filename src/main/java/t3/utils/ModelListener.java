package t3.utils;

/**
 * Told when the model it listens to has changed.
 */
public interface ModelListener {

	/**
	 * Says only that the model changed, not what changed.
	 */
	void modelChanged();
}
