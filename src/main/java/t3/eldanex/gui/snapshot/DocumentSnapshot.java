package t3.eldanex.gui.snapshot;

/**
 * The content of an editor's document at one time.
 */
public interface DocumentSnapshot {

	/**
	 * The text as it was when the snapshot was taken.
	 */
	String getText();
}
