package t3.utils.export;

/**
 * Told when a target selector has shown its target again.
 */
public interface TargetSelectorListener {

	/**
	 * The updater in bsonimport ignores the selector argument.
	 */
	void onRefresh(Object selector);
}
