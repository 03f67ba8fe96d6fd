package app.eldanex.gui;

/**
 * How an index hint is given: as an index document, as a list of fields, or by the index name.
 */
enum IndexSpecType {
	/**
	 * The constants carry no values of their own.
	 */
	INDEX_SPEC_DOC,
	INDEX_SPEC_FIELDS,
	INDEX_SPEC_OPTIONS
}
