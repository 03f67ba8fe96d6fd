package t3.eldanex.gui.features;

/**
 * A feature whose first use the quickstart progress records.
 */
public enum QueryListener {
	/**
	 * One constant per feature whose first use counts towards the quickstart progress.
	 */
	SEARCH_IN,
	QUERY_CODE,
	BULK_UPDATE
}
