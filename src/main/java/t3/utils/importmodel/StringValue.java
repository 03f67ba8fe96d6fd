package t3.utils.importmodel;

/**
 * The rows of an SQL query, by its text.
 */
public class StringValue extends NamedValue {

	private final String value;

	/**
	 * The name labels the dataset; the SQL text is the cache key in SchemaSource.
	 */
	public StringValue(final String name, final String value) {
		super(name);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
