package t3.utils.sqlexport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A field found in the documents of a collection: its name and the fields found inside it. A
 * frame made with a parent is added to the parent's fields.
 */
public class ParseFrame {

	private final String name;
	private final List<ParseFrame> children = new ArrayList<>();

	/**
	 * The type is not stored. A null parent makes a root frame, and frames join their parent in
	 * the order they are made.
	 */
	public ParseFrame(ParseFrame parent, String name, FrameType type) {
		this.name = name;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getName() {
		return name;
	}

	public List<ParseFrame> getChildren() {
		return children;
	}
}
