/*
 * Holds one node of a displayed call tree: its frame, parent, ordered children, a count and a
 * styled label built once in the constructor. A count of -1 makes the node report the recursive
 * sum of its children's counts. Colors come from three keys put into the shared JFace color
 * registry when the class is first loaded.
 */
package t3.utils.stackview;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.RGB;

class StackTreeNode {

	// Members

	private final StackTreeNode parent;

	private final StackTraceElement frame;

	private final List<StackTreeNode> children;

	private int count;

	/**
	 * Selects the label's color scheme: primary nodes use normal and accent colors, while every
	 * part of a non-primary node's label is pale.
	 */
	private final boolean primary;

	private final StyledString label;

	// Constructors

	public StackTreeNode() {
		// A node with no parent and no frame is labelled TOTAL, and its -1 count makes it report
		// its children's sum.
		this(null, null, -1, true);
	}

	public StackTreeNode(StackTreeNode parent, StackTraceElement frame, int count, boolean primary) {
		this.parent = parent;
		this.frame = frame;
		this.children = new LinkedList<>();
		this.count = count;
		this.primary = primary;
		// Runs last because it reads frame and primary; the label is never rebuilt, and it holds
		// no count, so setCount leaves it unchanged.
		this.label = buildLabel();
	}

	// Properties

	public StackTreeNode getParent() {
		return parent;
	}

	public StackTraceElement getFrame() {
		return frame;
	}

	public StyledString getLabel() {
		return label;
	}

	public List<StackTreeNode> getChildren() {
		return children;
	}

	// A count of -1 means the count is the sum of the children's counts
	public int getCount() {
		if (count == -1) {
			// Children may themselves hold -1, so the sum recurses; children reporting 3 and 4
			// give 7, and a node with no children gives 0.
			return (Integer) children.stream().map(StackTreeNode::getCount).reduce(0, (integer, integer1) -> integer + integer1);
		}
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isPrimary() {
		return primary;
	}

	// Label styling

	private static final String NORMAL_COLOR_KEY = "__stack__viewer_normal_color";

	private static final String PALE_COLOR_KEY = "__stack__viewer_pale_color";

	private static final String ACCENT_COLOR_KEY = "__stack__viewer_accent_color";

	private static final Styler NORMAL_STYLER;

	private static final Styler PALE_STYLER;

	private static final Styler ACCENT_STYLER;

	static {
		ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
		colorRegistry.put(NORMAL_COLOR_KEY, new RGB(0, 0, 0));
		colorRegistry.put(PALE_COLOR_KEY, new RGB(0x70, 0x70, 0x70));
		colorRegistry.put(ACCENT_COLOR_KEY, new RGB(0, 0, 0x80));
		NORMAL_STYLER = StyledString.createColorRegistryStyler(NORMAL_COLOR_KEY, null);
		PALE_STYLER = StyledString.createColorRegistryStyler(PALE_COLOR_KEY, null);
		ACCENT_STYLER = StyledString.createColorRegistryStyler(ACCENT_COLOR_KEY, null);
	}

	private StyledString buildLabel() {
		StyledString string = new StyledString();
		if(frame == null) {
			string.append("TOTAL", ACCENT_STYLER);
		} else {
			string.append(frame.getClassName(), primary ? NORMAL_STYLER : PALE_STYLER);
			string.append(".", primary ? NORMAL_STYLER : PALE_STYLER);
			string.append(frame.getMethodName(), primary ? ACCENT_STYLER : PALE_STYLER);
			if (frame.isNativeMethod()) {
				string.append("(native)", PALE_STYLER);
			}
			if (frame.getFileName() != null && frame.getLineNumber() >= 0) {
				string.append("(", PALE_STYLER);
				string.append(frame.getFileName(), PALE_STYLER);
				string.append(":", PALE_STYLER);
				string.append("" + frame.getLineNumber(), PALE_STYLER);
				string.append(")", PALE_STYLER);
			} else {
				string.append("(unknown source)", PALE_STYLER);
			}
		}
		return string;
	}
}
