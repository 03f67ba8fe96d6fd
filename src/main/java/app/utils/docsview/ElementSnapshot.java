package app.utils.docsview;

/**
 * The value an array element held before it was removed; empty when it could not be read.
 */
class ElementSnapshot {

	/**
	 * Shared marker for an unreadable element. A stored null goes through the other constructor
	 * and is not empty.
	 */
	private static final ElementSnapshot EMPTY = new ElementSnapshot(null, true);

	private final Object value;
	private final boolean empty;

	ElementSnapshot(Object value) {
		this(value, false);
	}

	private ElementSnapshot(Object value, boolean empty) {
		this.value = value;
		this.empty = empty;
	}

	static ElementSnapshot empty() {
		return EMPTY;
	}

	Object getValue() {
		return value;
	}

	boolean isEmpty() {
		return empty;
	}
}
