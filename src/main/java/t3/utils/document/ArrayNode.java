package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An array node: its value is the list of its elements, each named by its index.
 */
public class ArrayNode extends DocumentNode implements JsonContainer {

	public ArrayNode(String name) {
		// No parent at creation; addElement sets the parents of elements.
		super(null, name, FieldType.ARRAY, new ArrayList<DocumentNode>());
	}

	@SuppressWarnings("unchecked")
	public List<DocumentNode> getElements() {
		return (List<DocumentNode>) value;
	}

	public void addElement(DocumentNode element) {
		// The parent is set before the element joins the list.
		element.setParent(this);
		getElements().add(element);
	}

	/**
	 * Puts replacement at the place of the element that is the given node (same instance).
	 */
	public void replaceElement(JsonContainer element, DocumentNode replacement) {
		List<DocumentNode> elements = getElements();
		for (int i = 0; i < elements.size(); i++) {
			// Compared by identity, not equals; with no match the array is left unchanged.
			if (elements.get(i) == element) {
				elements.set(i, replacement);
				return;
			}
		}
	}

	/**
	 * The value must be a list of elements; it is copied.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// Copied, so the caller's list stays separate; a non-list value throws ClassCastException.
		super.setValue(new ArrayList<DocumentNode>((List<DocumentNode>) value));
	}

	/**
	 * The element named (numbered) so, or null.
	 */
	public DocumentNode getElement(String name) {
		for (DocumentNode element : getElements()) {
			// Names are index strings, e.g. "2"; the first element with that name wins.
			if (name.equals(element.getName()))
				return element;
		}
		return null;
	}

	public DocumentNode getElementAt(int index) {
		// Throws IndexOutOfBoundsException outside 0..size-1.
		return getElements().get(index);
	}
}
