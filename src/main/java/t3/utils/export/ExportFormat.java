package t3.utils.export;

/**
 * The text formats documents can be exported or shown in.
 */
public enum ExportFormat {
	/** Mongo shell syntax: ObjectId(...), ISODate(...), NumberLong(...) etc. */
	JSON_MONGO_SHELL,
	/** Relaxed extended JSON, indented over several lines. */
	JSON_SIMPLE_MULTILINE,
	/** Plain JSON without MongoDB types, indented over several lines. */
	JSON_PURE_MULTILINE,
	/** The format of the mongoexport tool. */
	JSON_MONGOEXPORT,
	CSV;

	/**
	 * The name the format is shown under.
	 */
	public String value() {
		// These are the names users see. Any constant without its own case, including CSV, falls
		// to the default "CSV".
		switch (this) {
		case JSON_MONGO_SHELL:
			return "JSON - Mongo Shell";
		case JSON_SIMPLE_MULTILINE:
			return "JSON - Simple";
		case JSON_PURE_MULTILINE:
			return "JSON - Pure";
		case JSON_MONGOEXPORT:
			return "JSON - mongoexport";
		default:
			return "CSV";
		}
	}
}
