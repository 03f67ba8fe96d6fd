package t3.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

/**
 * A column of the table view: the field at a path of the documents (e.g. [address, city]), with
 * the type the column's values have. Columns with the same path are the same column.
 */
public class ColumnRef {

	/** Whether a row's cell of the column may be edited. */
	public interface EditPolicy {
		/**
		 * Called per row, so a column may be editable in some rows and not others.
		 */
		boolean canEdit(ColumnRef column, DocumentRow row);
	}

	private final List<String> path;
	private FieldType fieldType;
	/**
	 * By default no cell of the column can be edited.
	 */
	private EditPolicy editPolicy = (column, row) -> false;

	public ColumnRef(List<String> path) {
		// Copied, so later changes to the caller's list do not change the column.
		this.path = new ArrayList<>(path);
	}

	/** The path with the separator between its names; null separates with ".". */
	public String getPath(String separator) {
		// [address, city] with "/" gives "address/city"; with null, "address.city".
		return String.join(separator == null ? "." : separator, path);
	}

	/** The name of the column's field: the last name of its path. */
	public String getName() {
		// Throws for an empty path.
		return path.get(path.size() - 1);
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Optional<FieldType> findType() {
		return Optional.ofNullable(fieldType);
	}

	/** The row's field of the column, if the document has it. */
	public Optional<DocumentNode> findNode(DocumentRow row) {
		// An empty path returns the root document itself.
		DocumentNode node = row.getRootNode();
		for (String name : path) {
			// Once a name is missing, node stays null to the end of the path.
			node = node == null ? null : node.getChild(name);
		}
		return Optional.ofNullable(node);
	}

	public EditPolicy getEditPolicy() {
		return editPolicy;
	}

	public void setEditPolicy(EditPolicy editPolicy) {
		this.editPolicy = editPolicy;
	}

	/** The column as a field path: one column per name of its path. */
	public ColumnRef getFieldPath() {
		return this;
	}

	/**
	 * [address, city] gives [address] typed OBJECT and [address, city] with this column's type.
	 */
	public List<ColumnRef> getSegments() {
		List<ColumnRef> segments = new ArrayList<>();
		for (int i = 1; i <= path.size(); i++) {
			// subList is a view, but the constructor copies it.
			ColumnRef segment = new ColumnRef(path.subList(0, i));
			segment.fieldType = i == path.size() ? fieldType : FieldType.OBJECT;
			segments.add(segment);
		}
		return segments;
	}

	@Override
	public boolean equals(Object other) {
		// Only the path counts; type and edit policy are ignored, matching hashCode.
		return other instanceof ColumnRef && path.equals(((ColumnRef) other).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
