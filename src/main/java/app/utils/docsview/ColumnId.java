package app.utils.docsview;

import java.util.Objects;

import t3.utils.docsview.tableview.ColumnRef;

/**
 * Key of a column's stored state: the column's field path.
 */
final class ColumnId {

	final ColumnRef columnRef;

	ColumnId(ColumnRef columnRef) {
		this.columnRef = columnRef;
	}

	@Override
	public boolean equals(Object obj) {
		// Two ids are equal only if their column references are equal, null included. A ColumnRef
		// is never equal to a ColumnId.
		return obj instanceof ColumnId && Objects.equals(columnRef, ((ColumnId) obj).columnRef);
	}

	@Override
	public int hashCode() {
		// This hash follows equals, so equal ids fall in the same map bucket.
		return Objects.hashCode(columnRef);
	}
}
