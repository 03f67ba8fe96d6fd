package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

import t3.utils.mongo.EditUtil;

/**
 * The root object of a document tree.
 */
public class BsonEntry extends ColumnId {

	/** The text a view shows for the document, e.g. "(3) {_id : 7}". */
	private String title = null;

	/** Set on a document added in a view and not read back from the server yet. */
	public boolean newlyAdded = false;

	public BsonEntry() {
		// The root has the empty name.
		super("");
		this.type = FieldType.DOCUMENT;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean containsKey(String name) {
		return getField(name) != null;
	}

	/**
	 * The value of the _id field, or null when there is none.
	 */
	public Object getIdValue() {
		// Looked up by the name "_id" among the top-level fields only.
		DocumentNode id = getField("_id");
		return id == null ? null : id.getValue();
	}

	public boolean isEmpty() {
		return getFields().isEmpty();
	}

	public DocumentNode getIdField() {
		return getField("_id");
	}

	/**
	 * The _id as stored in MongoDB, or null when there is none.
	 */
	public Object getId(EditUtil editUtil) {
		DocumentNode id = getIdField();
		// Converted by EditUtil, so the result may differ from getIdValue.
		return id == null ? null : editUtil.toMongoValue(id);
	}

	/**
	 * Puts the named field first, if there is one.
	 */
	public void moveToFront(String name) {
		DocumentNode field = getField(name);
		if (field != null) {
			// Removed first, then inserted at 0, so the field is never listed twice.
			getFields().remove(field);
			getFields().add(0, field);
		}
	}

	/**
	 * The fields of the document and of its objects, depth first; with arrays, also the elements of
	 * arrays and what they hold.
	 */
	public List<DocumentNode> getAllFields(boolean withArrays) {
		List<DocumentNode> all = new ArrayList<>();
		collect(getFields(), withArrays, all);
		return all;
	}

	private static void collect(List<DocumentNode> nodes, boolean withArrays, List<DocumentNode> all) {
		for (DocumentNode node : nodes) {
			// Each node is added before what it holds: depth first, parents first.
			all.add(node);
			// Objects are always descended; arrays only when withArrays is set.
			if (node instanceof ColumnId)
				collect(((ColumnId) node).getFields(), withArrays, all);
			else if (withArrays && node instanceof ArrayNode)
				collect(((ArrayNode) node).getElements(), withArrays, all);
		}
	}

	/**
	 * The fields of the given type among getAllFields(withArrays).
	 */
	public List<DocumentNode> findFields(FieldType type, boolean withArrays) {
		List<DocumentNode> found = new ArrayList<>();
		for (DocumentNode field : getAllFields(withArrays)) {
			// With withArrays false, fields inside arrays are never found.
			if (field.getType() == type)
				found.add(field);
		}
		return found;
	}

	/**
	 * Where the document is shown: its title, else its name.
	 */
	public String getLocation() {
		// A title set to null falls back to the name again.
		return title != null ? title : getName();
	}
}
