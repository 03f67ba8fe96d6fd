package t3.utils.document;

/**
 * A node that holds other nodes: an object (ColumnId, BsonEntry) or an array (ArrayNode).
 */
public interface JsonContainer {

	/**
	 * Lets a node check its parent's type without casting the parent to DocumentNode.
	 */
	FieldType getType();
}
