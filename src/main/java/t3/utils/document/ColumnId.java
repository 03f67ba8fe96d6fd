package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An object node: its value is the list of its fields, in insertion order.
 */
public class ColumnId extends DocumentNode implements JsonContainer {

	public ColumnId(String name) {
		this(null, name);
	}

	public ColumnId(JsonContainer parent, String name) {
		// The value starts as an empty, mutable list. getFields casts it back, so it must always
		// stay a List of DocumentNode.
		super(parent, name, FieldType.OBJECT, new ArrayList<DocumentNode>());
	}

	@SuppressWarnings("unchecked")
	public List<DocumentNode> getFields() {
		return (List<DocumentNode>) value;
	}

	public void addField(DocumentNode field) {
		// The parent is set first so that the field's path and document resolve through this
		// object. Duplicate names are kept, and getField returns the first one.
		field.setParent(this);
		getFields().add(field);
	}

	/**
	 * Same as {@link #addField(DocumentNode)}.
	 */
	public void add(DocumentNode field) {
		addField(field);
	}

	/**
	 * Returns the first field with the given name, or null.
	 */
	public DocumentNode getField(String name) {
		for (DocumentNode field : getFields()) {
			// A null name throws NullPointerException.
			if (name.equals(field.getName()))
				return field;
		}
		return null;
	}

	/**
	 * Puts replacement at the place of the field that is the given node (same instance).
	 */
	public void replaceField(JsonContainer field, DocumentNode replacement) {
		List<DocumentNode> fields = getFields();
		for (int i = 0; i < fields.size(); i++) {
			// Matches by identity, so an equal but distinct node is not replaced. Nothing changes
			// when no field matches.
			if (fields.get(i) == field) {
				fields.set(i, replacement);
				return;
			}
		}
	}

	/**
	 * The value must be a list of fields; it is copied.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// The copy keeps later changes to the caller's list out of this node. A non-list throws
		// ClassCastException, and null throws NullPointerException.
		super.setValue(new ArrayList<DocumentNode>((List<DocumentNode>) value));
	}
}
