/*
 * Counts how often a stack frame was seen and holds a map of child counters, which lets counters
 * form a tree of call paths; the one-argument constructor leaves the frame null.
 */
package t3.utils.stackview;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
class StackCounter {

	// Members

	private final StackTraceElement frame;

	// A LinkedHashMap, so children are iterated in the order they were first added.
	private final Map children;

	private int count;

	// Constructors

	public StackCounter(int count) {
		this(null, count);
	}

	public StackCounter(StackTraceElement key, int count) {
		this.frame = key;
		this.children = new LinkedHashMap();
		this.count = count;
	}

	// Operations

	public void increment() {
		count++;
	}

	// Properties

	public StackTraceElement getFrame() {
		return frame;
	}

	public Map getChildren() {
		return children;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
