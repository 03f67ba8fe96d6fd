package t3.utils.importmodel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.query.MetadataProvider;
import t3.utils.query.ParseFrame;
import t3.utils.query.QueryListener;
import t3.utils.query.TableDataset;
import t3.veltavio.CodeResult;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * The columns of the tables and queries of an import, fetched once from its SQL connection and
 * kept.
 */
public class SchemaSource extends MetadataProvider {

	/**
	 * Concurrent maps, so lookups and fetches from several threads can share the cache.
	 */
	private final Map<CodeResult, List<t3.veltavio.value.CodeResult>> tables = new ConcurrentHashMap<>();
	private final Map<String, List<t3.veltavio.value.CodeResult>> queries = new ConcurrentHashMap<>();

	public SchemaSource(final LicenseVisitor database) {
		super(database);
	}

	public void fetchSchema(final CodeResult table) {
		// Always fetches again and replaces what was kept.
		tables.put(table, tableColumns(table));
	}

	public void fetchQueryMetadata(final String sql) {
		queries.put(sql, queryColumns(sql));
	}

	/** Whether the table's columns have been fetched. */
	public boolean hasTable(final CodeResult table) {
		return tables.containsKey(table);
	}

	/** Whether the query's columns have been fetched. */
	public boolean hasQuery(final String sql) {
		return queries.containsKey(sql);
	}

	@Override
	public List<t3.veltavio.value.CodeResult> columns(final ParseFrame dataset) {
		if (dataset instanceof TableDataset table) {
			// Fetches only on the first lookup of a table; later lookups use the kept columns.
			return tables.computeIfAbsent(table.getTable(), this::tableColumns);
		} else if (dataset instanceof QueryListener query) {
			return queries.computeIfAbsent(query.getQuery(), this::queryColumns);
		}
		// Other dataset kinds are not cached here.
		return super.columns(dataset);
	}

	public LicenseVisitor getDatabase() {
		return database;
	}
}
