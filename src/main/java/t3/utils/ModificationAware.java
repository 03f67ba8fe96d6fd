package t3.utils;

/**
 * Told when its content was changed.
 */
public interface ModificationAware {

	/**
	 * Says only that the content changed, not what changed.
	 */
	void contentModified();
}
