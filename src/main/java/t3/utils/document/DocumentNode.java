package t3.utils.document;

/**
 * One named field of a document tree: its type, its value and the container it belongs to.
 */
public class DocumentNode {

	protected JsonContainer parent;
	protected String name;
	protected FieldType type;
	protected Object value;

	public DocumentNode(JsonContainer parent, String name, FieldType type, Object value) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public DocumentNode(String name, FieldType type, Object value) {
		this(null, name, type, value);
	}

	public FieldType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JsonContainer getParent() {
		return parent;
	}

	public void setParent(JsonContainer parent) {
		this.parent = parent;
	}
}
