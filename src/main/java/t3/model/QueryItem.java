package t3.model;

/**
 * An item the user can save and share, such as a query.
 */
public interface QueryItem {

	/**
	 * Gives the kind and name under which the item is shared.
	 */
	ItemContext toContext();
}
