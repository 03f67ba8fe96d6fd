package app.utils.docsview;

/**
 * The column the documents table is sorted by, and the direction.
 */
public final class SortState {

	/**
	 * Immutable: a change of sort makes a new instance.
	 */
	public final String columnPath;
	public final boolean ascending;

	public SortState(String columnPath, boolean ascending) {
		this.columnPath = columnPath;
		this.ascending = ascending;
	}
}
