package app.utils.docsview;

/**
 * Counts of a selection, filled by MongoDocsController.collectSelection: whole documents, fields
 * and array elements of the other documents, and the number of such documents.
 */
public class SelectionStats {
	public int documentCount;
	public int fieldCount;
	/**
	 * Counts documents, not their parts: two fields of one document add 1.
	 */
	public int groupCount;
}
