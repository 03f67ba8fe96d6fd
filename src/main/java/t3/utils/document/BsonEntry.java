package t3.utils.document;

/**
 * The root object of a document tree.
 */
public class BsonEntry extends ColumnId {

	public BsonEntry() {
		super("");
		this.type = FieldType.DOCUMENT;
	}
}
