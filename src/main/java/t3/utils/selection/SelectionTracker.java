package t3.utils.selection;

/**
 * Something whose current selection can be read, e.g. a tree or list.
 */
public interface SelectionTracker {

	/**
	 * The current selection; null when nothing can be selected now.
	 */
	Object getSelection();
}
