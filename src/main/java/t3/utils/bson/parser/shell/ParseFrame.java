package t3.utils.bson.parser.shell;

import t3.utils.document.JsonContainer;

/**
 * One open object or array of the parse: the container being filled, the container it sits in
 * (null for the outermost one) and the counts of commas and elements read so far.
 */
class ParseFrame {

	final JsonContainer container;
	final JsonContainer parent;
	int commaCount = 0;
	int elementCount = 0;
	boolean closed = false;

	ParseFrame(JsonContainer container, JsonContainer parent) {
		this.container = container;
		this.parent = parent;
	}

	/**
	 * Marks the container as complete: its closing bracket has been read.
	 */
	void close() {
		// Only sets the flag; the container and the counts stay as they were read.
		closed = true;
	}
}
