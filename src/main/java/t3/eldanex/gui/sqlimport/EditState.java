package t3.eldanex.gui.sqlimport;

import java.util.List;

import org.apache.commons.math3.util.Pair;

/**
 * What a field editor holds now: the dataset it reads, its table, its join conditions, and what
 * is wrong with them (a title and a message), if anything.
 */
class EditState {

	/**
	 * Null means valid; otherwise the first value is a short title and the second the message.
	 */
	private final Pair<String, String> errorMessage;
	private final t3.utils.importmodel.NodeValue source;
	private final t3.veltavio.CodeResult table;
	private final List<t3.utils.query.JoinCondition> fields;

	EditState(final Pair<String, String> errorMessage, final t3.utils.importmodel.NodeValue source, final t3.veltavio.CodeResult table,
			final List<t3.utils.query.JoinCondition> fields) {
		this.errorMessage = errorMessage;
		this.source = source;
		this.table = table;
		// Stored as given; FieldEditorPanel passes a copy of its joins.
		this.fields = fields;
	}

	boolean isValid() {
		return errorMessage == null;
	}

	Pair<String, String> getErrorMessage() {
		return errorMessage;
	}

	t3.utils.importmodel.NodeValue getSource() {
		return source;
	}

	t3.veltavio.CodeResult getTable() {
		return table;
	}

	List<t3.utils.query.JoinCondition> getFields() {
		return fields;
	}
}
