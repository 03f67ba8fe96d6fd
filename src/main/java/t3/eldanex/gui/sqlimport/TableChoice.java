package t3.eldanex.gui.sqlimport;

import java.util.Objects;

/**
 * An entry of the table picker: a table, the placeholder shown when there is none, or the entry
 * that asks for another table.
 */
class TableChoice {

	final t3.veltavio.CodeResult table;
	final boolean addItem;

	private TableChoice(final t3.veltavio.CodeResult table, final boolean addItem) {
		this.table = table;
		this.addItem = addItem;
	}

	/**
	 * Any argument that is not a CodeResult throws a ClassCastException.
	 */
	static TableChoice of(final Object table) {
		return new TableChoice((t3.veltavio.CodeResult) table, false);
	}

	static TableChoice placeholder() {
		return new TableChoice(null, false);
	}

	static TableChoice createAddItem() {
		return new TableChoice(null, true);
	}

	String getLabel() {
		return addItem ? "Add table..." : table == null ? "(no table)" : table.getFullName();
	}

	/**
	 * Equal by table and flag, so any two placeholders are equal; hashCode uses the same two
	 * values.
	 */
	@Override
	public boolean equals(final Object obj) {
		return obj instanceof TableChoice other && addItem == other.addItem && Objects.equals(table, other.table);
	}

	@Override
	public int hashCode() {
		return Objects.hash(table, addItem);
	}
}
