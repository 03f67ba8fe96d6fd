package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

/**
 * What the collection chosen in the collection dialog becomes: the masking unit's source (a
 * collection or a view) or its target (a collection).
 */
public enum CollectionRole {
	/**
	 * A source lists views as well, since listCollections gets true.
	 */
	SOURCE,
	TARGET
}
