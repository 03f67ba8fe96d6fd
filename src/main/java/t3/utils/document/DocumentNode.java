package t3.utils.document;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import t3.utils.mongo.EditUtil;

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

	public DocumentNode(String name, FieldType type) {
		this(null, name, type, null);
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

	// --- position in the document tree and edit support (documents view) ---

	private CompareState compareState;
	/**
	 * Created on the first setProvider call, so null means nothing is attached. Each kind holds
	 * one provider, and a later one replaces it.
	 */
	private Map<Class, Object> providers;

	public void setType(FieldType type) {
		this.type = type;
	}

	/**
	 * The document (root object) this node belongs to; a document is its own. Null for a node in no
	 * document.
	 */
	public BsonEntry getDocument() {
		DocumentNode node = this;
		// Climbs parents until it reaches a BsonEntry. A parent that is not a DocumentNode ends
		// the walk with null.
		while (node != null && !(node instanceof BsonEntry))
			node = node.parent instanceof DocumentNode ? (DocumentNode) node.parent : null;
		return (BsonEntry) node;
	}

	/**
	 * The names from the document down to this node, e.g. [a, 0, b]; empty for the document.
	 */
	public List<String> getPathElements() {
		LinkedList<String> names = new LinkedList<>();
		DocumentNode node = this;
		while (node != null && !(node instanceof BsonEntry)) {
			// Names are added from the node upward, so addFirst gives root-first order: for a.0.b
			// they arrive as b, 0, a. An array element contributes its index name.
			names.addFirst(node.name);
			node = node.parent instanceof DocumentNode ? (DocumentNode) node.parent : null;
		}
		return names;
	}

	/**
	 * The dotted path from the document, e.g. "a.0.b"; "" for the document.
	 */
	public String getPath() {
		// For the document the list is empty, and it joins to "".
		return String.join(".", getPathElements());
	}

	/**
	 * The _id field of the node's document, or null.
	 */
	public DocumentNode findIdField() {
		BsonEntry document = getDocument();
		return document == null ? null : document.getIdField();
	}

	/**
	 * The _id value of the node's document, or null.
	 */
	public Object resolveId(EditUtil editUtil) {
		BsonEntry document = getDocument();
		return document == null ? null : document.getId(editUtil);
	}

	/**
	 * The field of an object by name; null for a node that is no object.
	 */
	public DocumentNode getChild(String name) {
		return this instanceof ColumnId ? ((ColumnId) this).getField(name) : null;
	}

	/**
	 * Whether the node is a field of the document itself.
	 */
	public boolean isTopLevel() {
		// False for fields nested in objects or arrays; only direct children of the document
		// count.
		return parent instanceof BsonEntry;
	}

	public boolean isArrayElement() {
		return parent instanceof ArrayNode;
	}

	/**
	 * The nearest array this node lies in, or null.
	 */
	public ArrayNode getLinkedArray() {
		JsonContainer p = parent;
		// Starts at the parent, so for an ArrayNode the result is the array enclosing it, not the
		// node itself.
		while (p instanceof DocumentNode) {
			if (p instanceof ArrayNode)
				return (ArrayNode) p;
			p = ((DocumentNode) p).parent;
		}
		return null;
	}

	/**
	 * Whether the other node contains this one (it is an ancestor); a node does not cover itself.
	 */
	public boolean isCoveredBy(DocumentNode other) {
		// Starts at the parent, so x.isCoveredBy(x) is false.
		JsonContainer p = parent;
		while (p instanceof DocumentNode) {
			if (p == other)
				return true;
			p = ((DocumentNode) p).parent;
		}
		return false;
	}

	public CompareState getCompareState() {
		return compareState;
	}

	public void setCompareState(CompareState compareState) {
		this.compareState = compareState;
	}

	/**
	 * Attaches a provider of the given kind, e.g. a FieldValueProviderIF that gives the text shown
	 * for the value.
	 */
	public void setProvider(Class kind, Object provider) {
		if (providers == null)
			providers = new HashMap<>();
		providers.put(kind, provider);
	}

	public Object getProvider(Class kind) {
		return providers == null ? null : providers.get(kind);
	}

	/** The data of the kind attached to the node (see {@link #setProvider}), if any. */
	public Optional getData(Class kind) {
		return Optional.ofNullable(getProvider(kind));
	}

	/** The data of the kind attached to the node; the supplier's, attached now, when it has none. */
	public Object getOrCreateData(Class kind, Supplier supplier) {
		// If the supplier gives null, null is stored, so the supplier runs again on the next call.
		if (getProvider(kind) == null)
			setProvider(kind, supplier.get());
		return getProvider(kind);
	}

	/** The fields of an object, the elements of an array; none for a value. */
	public List<DocumentNode> getChildren() {
		// Objects and arrays return their live lists, so changes reach the node. The empty list
		// for plain values cannot be changed.
		return this instanceof ColumnId ? ((ColumnId) this).getFields()
				: this instanceof ArrayNode ? ((ArrayNode) this).getElements() : List.of();
	}
}
