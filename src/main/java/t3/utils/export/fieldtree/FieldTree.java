package t3.utils.export.fieldtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The fields of a CSV export: the root holds one entry a field, each with its dotted path, whether
 * it is checked, and the label it is written under (custom when the user renamed it).
 */
public class FieldTree {

	public final String path;
	public boolean checked;
	public boolean custom;
	public String label;
	private final List<FieldTree> children = new ArrayList<>();

	/**
	 * The root has no path and no label. Only its children are fields.
	 */
	public FieldTree() {
		this(null, false, false, null);
	}

	public FieldTree(String path, boolean checked, boolean custom, String label) {
		this.path = path;
		this.checked = checked;
		this.custom = custom;
		this.label = label;
	}

	public List<FieldTree> getChildren() {
		return children;
	}

	public FieldTree add(FieldTree child) {
		children.add(child);
		return this;
	}

	/** Same path, check and label. */
	public boolean matches(FieldTree other) {
		// The custom flag is not compared.
		return Objects.equals(path, other.path) && checked == other.checked && Objects.equals(label, other.label);
	}

	/**
	 * Writes only the children, one level deep. The root's own fields are not kept.
	 */
	public Map toMap() {
		List entries = new ArrayList();
		for (FieldTree child : children) {
			Map entry = new HashMap();
			entry.put("path", child.path);
			entry.put("isChecked", child.checked);
			entry.put("isCustom", child.custom);
			entry.put("label", child.label);
			entries.add(entry);
		}
		Map map = new HashMap();
		map.put("type", "CSVFieldTreeEntry");
		map.put("treeEntries", entries);
		return map;
	}

	/** A missing label is the path. */
	public static FieldTree fromMap(Map map) {
		FieldTree root = new FieldTree();
		// "treeEntries" must be present. isChecked and isCustom are unboxed, so a missing flag
		// throws NullPointerException.
		for (Map entry : (List<Map>) map.get("treeEntries")) {
			String path = (String) entry.get("path");
			String label = (String) entry.get("label");
			root.add(new FieldTree(path, (Boolean) entry.get("isChecked"), (Boolean) entry.get("isCustom"), label != null ? label : path));
		}
		return root;
	}
}
