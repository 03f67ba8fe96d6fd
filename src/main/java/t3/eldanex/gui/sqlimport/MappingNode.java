package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.importmodel.ImportCatalog;
import t3.utils.importmodel.ValueType;
import t3.utils.query.ColumnNode;
import t3.utils.query.CompoundNode;
import t3.utils.query.JoinNode;
import t3.utils.query.ScalarArg;
import t3.utils.query.validation.ValidationError;
import t3.utils.query.validation.ValidationResult;

/**
 * A part of the documents of an import unit: the document itself (the root), a field whose value
 * is a column, an object, or an array of the rows of a joined table. A part with validation errors
 * is red, with the errors as its tooltip.
 */
class MappingNode extends ContentNode {

	final String name;
	final ScalarArg arg;
	/** The object the field is in; null for the root. */
	final CompoundNode owner;

	MappingNode(final ValidationResult result, final ImportCatalog catalog, final JoinNode root) {
		super(result, catalog);
		this.name = "Document";
		this.arg = root;
		this.owner = null;
	}

	MappingNode(final MappingNode parent, final String name, final ScalarArg arg, final CompoundNode owner) {
		super(parent);
		this.name = name;
		this.arg = arg;
		this.owner = owner;
	}

	/** The object whose fields are this part's children; null for a part that has none. */
	CompoundNode getFields() {
		// A join's fields are those of its child, the element built for each row; a column has no
		// fields, so this returns null.
		final ScalarArg content = arg instanceof JoinNode join ? join.getChild() : arg;
		return content instanceof CompoundNode compound ? compound : null;
	}

	/** The dataset whose rows this part's columns are read from. */
	String getDatasetName() {
		// Walks up from this part to the nearest join, which names the rows its columns are read
		// from; null only when no part on that path holds a join.
		for (ContentNode node = this; node != null; node = node.getParent()) {
			if (((MappingNode) node).arg instanceof JoinNode join) {
				return join.getJoin().getDataset().getName();
			}
		}
		return null;
	}

	@Override
	public List getChildren() {
		final List<MappingNode> children = new ArrayList<>();
		final CompoundNode fields = getFields();
		if (fields != null) {
			// One child per field, in field order; the object is passed as owner so that rename
			// and remove can edit it.
			for (final Pair<String, ScalarArg> field : fields.getArguments()) {
				children.add(new MappingNode(this, field.getKey(), field.getValue(), fields));
			}
		} else if (arg instanceof JoinNode join && join.getChild() != null) {
			// An array whose element is not an object gets a single "(element)" child with no
			// owner, so it can be neither renamed nor removed.
			children.add(new MappingNode(this, "(element)", join.getChild(), null));
		}
		return children;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		if (arg instanceof JoinNode join) {
			final String rows = join.getJoin().getDataset().getName();
			// Only the root has neither owner nor parent. A nested join reads, e.g. with source
			// orders, left column id, rows items and right column order_id: "Array of the rows of
			// items where orders.id = items.order_id".
			return owner == null && getParent() == null ? "A document for each row of " + rows
					: "Array of the rows of " + rows + " where " + join.getJoin().getConditions().stream()
							.map(c -> join.getJoin().getSourceName() + "." + c.getLeftColumn() + " = " + rows + "." + c.getRightColumn())
							.collect(Collectors.joining(" and "));
		} else if (arg instanceof ColumnNode column) {
			return column.getLabel() + " as " + column.getType().getDescription();
		}
		return "Object";
	}

	@Override
	public ValueType getValueType() {
		// The root join makes one document per row, so it counts as an object; only a nested join
		// is an array.
		return arg instanceof JoinNode && getParent() != null ? ValueType.ARRAY : arg instanceof ColumnNode ? ValueType.VALUE : ValueType.OBJECT;
	}

	private List<ValidationError> errors() {
		// Copied, so adding the join's and the dataset's errors leaves the list returned by source
		// as it was.
		final List<ValidationError> errors = new ArrayList<>(source.getErrorsFor(arg));
		if (arg instanceof JoinNode join) {
			errors.addAll(source.getErrorsFor(join.getJoin()));
			errors.addAll(source.getErrorsFor(join.getJoin().getDataset()));
		}
		return errors;
	}

	@Override
	public Color getForegroundColor() {
		// Display.getCurrent() is null off the UI thread, so this must run there; null keeps the
		// default color.
		return errors().isEmpty() ? null : Display.getCurrent().getSystemColor(SWT.COLOR_RED);
	}

	@Override
	public String getTooltipText() {
		// Empty when there are no errors; the tree turns that into no tooltip.
		return errors().stream().map(ValidationError::getMessage).collect(Collectors.joining("\n"));
	}
}
