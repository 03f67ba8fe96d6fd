package t3.utils.connman;

/**
 * Where an SQL session or editor is opened from.
 */
public enum StageRowPanel {
	/**
	 * The only value. The SQL methods accept it but do not branch on it.
	 */
	OTHER
}
