package t3.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import t3.utils.ValueCompare;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.CompareState;
import t3.utils.document.DocumentNode;

/**
 * Compares two documents field by field and marks each field of both trees with its compare state:
 * identical, different, or present on one side only. Objects are compared recursively.
 */
public class DocumentDiff {

	private final boolean ignoreFieldOrder;

	/**
	 * @param ignoreFieldOrder whether objects whose fields are equal but in another order count as
	 *            identical
	 */
	public DocumentDiff(boolean ignoreFieldOrder) {
		this.ignoreFieldOrder = ignoreFieldOrder;
	}

	/**
	 * @return true when the documents differ
	 */
	public boolean compare(BsonEntry source, BsonEntry target) {
		return compareFields(source, target);
	}

	private boolean compareFields(ColumnId source, ColumnId target) {
		boolean differs = false;
		List<DocumentNode> targetFields = target.getFields();
		List<DocumentNode> matched = new ArrayList<>();
		// The field order compared is that of the fields both sides have.
		List<DocumentNode> shared = targetFields.stream().filter(other -> source.getField(other.getName()) != null).toList();
		int index = 0;
		for (DocumentNode field : source.getFields()) {
			DocumentNode other = target.getField(field.getName());
			if (other == null) {
				field.setCompareState(CompareState.SOURCE_ONLY_SOURCE_SIDE);
				differs = true;
			} else {
				matched.add(other);
				boolean same = sameNode(field, other) && (ignoreFieldOrder || shared.indexOf(other) == index);
				CompareState state = same ? CompareState.IDENTICAL : CompareState.DIFFERENT;
				field.setCompareState(state);
				other.setCompareState(state);
				differs |= !same;
				index++;
			}
		}
		for (DocumentNode other : targetFields) {
			if (!matched.contains(other)) {
				other.setCompareState(CompareState.TARGET_ONLY_TARGET_SIDE);
				differs = true;
			}
		}
		return differs;
	}

	private boolean sameNode(DocumentNode a, DocumentNode b) {
		if (a.getType() != b.getType())
			return false;
		if (a instanceof ColumnId && b instanceof ColumnId)
			return !compareFields((ColumnId) a, (ColumnId) b);
		if (a instanceof ArrayNode && b instanceof ArrayNode) {
			List<DocumentNode> x = ((ArrayNode) a).getElements();
			List<DocumentNode> y = ((ArrayNode) b).getElements();
			if (x.size() != y.size())
				return false;
			for (int i = 0; i < x.size(); i++) {
				if (!sameNode(x.get(i), y.get(i)))
					return false;
			}
			return true;
		}
		return Objects.equals(a.getValue(), b.getValue()) || ValueCompare.sameValue(a.getValue(), b.getValue());
	}
}
