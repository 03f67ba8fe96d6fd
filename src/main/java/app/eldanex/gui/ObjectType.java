package app.eldanex.gui;

/**
 * The kinds of database objects a panel can name.
 */
public enum ObjectType {
	/**
	 * Only these two kinds can be named.
	 */
	COLLECTION,
	VIEW
}
