package t3.veltavio;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A table of an SQL database: its catalog and schema (each may be null) and its name.
 */
public class CodeResult {

	private final String catalog;
	private final String schema;
	private final String table;

	public CodeResult(final String catalog, final String schema, final String table) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Gives the same value as getTable().
	 */
	public String getTableName() {
		return table;
	}

	/** catalog.schema.table, without the parts that are null or empty. */
	public String getFullName() {
		// A null or empty catalog or schema is left out with its dot. For example, (null, "S",
		// "T") gives "S.T", and ("", "", "T") gives "T".
		return Stream.of(catalog, schema, table).filter(s -> s != null && !s.isEmpty()).collect(Collectors.joining("."));
	}

	/**
	 * Two tables are equal when all three parts are equal, with null equal to null.
	 */
	@Override
	public boolean equals(final Object obj) {
		return obj instanceof CodeResult other && Objects.equals(catalog, other.catalog) && Objects.equals(schema, other.schema)
				&& Objects.equals(table, other.table);
	}

	@Override
	public int hashCode() {
		return Objects.hash(catalog, schema, table);
	}

	@Override
	public String toString() {
		return getFullName();
	}
}
