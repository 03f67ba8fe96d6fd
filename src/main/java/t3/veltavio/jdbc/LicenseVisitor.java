/*
 * Wraps one JDBC connection with its connection info, value converter and statement builder
 * supplier, and reads its DatabaseMetaData once at construction. Catalog, schema and table
 * listings come from that metadata, except that Oracle 12c formats list views, tables and synonyms
 * through queries from the statement builder. Updates and batches run synchronously on the
 * connection. Queries run on a separate thread so that the wait can be bounded by a timeout in
 * milliseconds, where -1 means no limit. Closing closes the connection and then runs the
 * registered close actions in the order they were added.
 */
package t3.veltavio.jdbc;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.veltavio.tosql.TypedValue;
import t3.veltavio.HashtagResolver;
import t3.veltavio.JsonContainer;
import t3.veltavio.SqlFormat;
import t3.veltavio.SqlScript;
import t3.veltavio.SqlStatement;
import t3.veltavio.builder.JsonDocument;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.data.DataRow;
import t3.veltavio.value.ValueWrapper;
import app.utils.FutureCallbacks;
import app.utils.ThrowingRunnable;
import t3.utils.connman.ManagedConnection;
import t3.utils.analytics.QueryListener;

@SuppressWarnings({ "java:S3776", "java:S1192", "java:S00112" })
public abstract class LicenseVisitor implements ManagedConnection {

	private final SqlConnectionInfo connectionInfo;
	// These run after the JDBC connection is closed, in insertion order.
	private final List<ThrowingRunnable> closeActions = new ArrayList<>();
	private final Connection connection;
	private final ValueConverter converter;
	private final Supplier<SqlStatementBuilder> builderSupplier;
	// Null when reading metadata failed. In that case getCatalogs, getSchemas, getTableTypes and
	// getTables return empty collections.
	final DatabaseMetaData metaData;

	protected LicenseVisitor(SqlConnectionInfo connectionInfo, Connection connection,
			Supplier<SqlStatementBuilder> builderSupplier, ValueConverter converter) {
		// A null argument fails here with a NullPointerException carrying the given label.
		this.connectionInfo = Objects.requireNonNull(connectionInfo, "SQL Connection Info");
		this.builderSupplier = Objects.requireNonNull(builderSupplier, "SQL statement builder supplier");

		this.connection = Objects.requireNonNull(connection, "JDBC Connection");
		this.converter = Objects.requireNonNull(converter, "SQL JDBC converter");

		// The catch also covers the product and version calls used for logging, so meta ends up
		// null even when getMetaData succeeded but one of those calls threw.
		DatabaseMetaData meta;
		try {
			meta = connection.getMetaData();
			Logger.info("Connected to {0} {1}  (v{2}.{3})", meta.getDatabaseProductName(),
					meta.getDatabaseProductVersion(), meta.getDatabaseMajorVersion(),
					meta.getDatabaseMinorVersion());
			QueryListener.INSTANCE
					.logSQLConnectedVersion(
							MessageFormat.format("{0} (v{1}.{2})", meta.getDatabaseProductName(),
									meta.getDatabaseMajorVersion(),
									meta.getDatabaseMinorVersion()));
		} catch (SQLException e) {
			Logger.error(e, "Failed to get database metadata from connection");
			meta = null;
		}
		metaData = meta;
	}

	public SqlConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public Connection getConnection() {
		return connection;
	}

	public ValueConverter getConverter() {
		return converter;
	}

	// Each call yields a fresh builder from the supplier with this connection's metadata attached,
	// which may be null. The method is final, so no subclass can skip that step.
	public final SqlStatementBuilder createStatementBuilder() {
		SqlStatementBuilder b = builderSupplier.get();
		b.setMetaData(metaData);
		return b;
	}

	public Set<String> getTableTypes() {
		if (metaData == null) {
			return Collections.emptySet();
		}

		// A set, so a table type the driver reports twice appears once.
		final Set<String> tableTypes = new HashSet<>();

		try (final ResultSet rs = metaData.getTableTypes()) {
			while (rs.next()) {
				tableTypes.add(rs.getString("TABLE_TYPE"));
			}
		} catch (SQLException e) {
			Logger.error(e, "Unable to get table types");
			throw new JsonContainer("Unable to get table types: " + e.getMessage(), e);
		}

		return tableTypes;
	}

	/**
	 * Returns a list of catalogs in the database.
	 * 
	 * @return the list of catalogs
	 */
	public List<Catalog> getCatalogs() {
		// Each row's first column becomes a Catalog. Under the JDBC contract that column is the
		// catalog name.
		if (metaData == null) {
			return Collections.emptyList();
		}

		try (final ResultSet rs = metaData.getCatalogs()) {
			return readRows(rs).stream()
					.map(column -> new Catalog(this, column.get(0)))
					.collect(Collectors.toList());
		} catch (SQLException e) {
			Logger.error(e, "Unable to get catalogs");
			throw new JsonContainer("Unable to get catalogs: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns a list of schemas in the database
	 *
	 * @return the list of schemas
	 */
	public List<Schema> getSchemas() {
		if (metaData == null) {
			return Collections.emptyList();
		}
		// The JDBC getSchemas result has the schema name first, so column 0 is the name.
		try (final ResultSet rs = metaData.getSchemas()) {
			return readRows(rs).stream()
					.map(column -> new Schema(this, column.get(0)))
					.collect(Collectors.toList());
		} catch (SQLException e) {
			Logger.error(e, "Unable to get schemas");
			throw new JsonContainer("Unable to get schemas: " + e.getMessage(), e);
		}
	}

	// Reads every row into memory, with columns read by 1-based JDBC index as strings. SQL NULL
	// cells stay null.
	private static List<List<String>> readRows(ResultSet rs) throws SQLException {
		final int columns = rs.getMetaData().getColumnCount();

		final List<List<String>> rows = new ArrayList<>();

		while (rs.next()) {
			final List<String> cells = new ArrayList<>();
			for (int i = 1; i <= columns; i++) {
				cells.add(rs.getString(i));
			}

			rows.add(cells);
		}
		return rows;
	}

	/**
	 * Returns meta data instance of the database connection
	 * 
	 * @return the metaData the database meta data
	 */
	public DatabaseMetaData getMetaData() {
		return metaData;
	}

	public List<SqlTable> getTables() {
		if (metaData == null) {
			return Collections.emptyList();
		}
		try {
			// With a timeout of -1 no TimeoutException can arise, so one that does is rethrown
			// unchecked.
			return findAllTables(-1L);
		} catch (TimeoutException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<SqlTable> findTables(String catalog, String schemaPattern, String namePattern,
			String[] types) {
		try {
			return findTables(catalog, schemaPattern, namePattern, types, -1L);
		} catch (TimeoutException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<SqlTable> findAllTables(long timeout) throws TimeoutException {
		// Null catalog and schema disable those filters, and findTables supplies "%" to match
		// every name.
		return findTables(null, null, null, timeout);
	}

	public List<SqlTable> findTables(String catalog, String schemaPattern, String[] types, long timeout)
			throws TimeoutException {
		return findTables(catalog, schemaPattern, "%", types, timeout);
	}

	public List<SqlTable> findTables(String catalog, String schemaPattern, String namePattern,
			String[] types, long timeout) throws TimeoutException {
		final List<SqlTable> tables = new ArrayList<>();

		// Oracle 12c formats list their objects through the statement builder's queries
		if (connectionInfo.getFormat() == SqlFormat.ORACLE_12C
				|| connectionInfo.getFormat() == SqlFormat.ORACLE_12_2C_PLUS) {
			return findOracleObjects(schemaPattern, namePattern, types, timeout);
		}

		// Elapsed time counts from before getTables, so the metadata call's own time uses up part
		// of the budget.
		final long start = System.currentTimeMillis();

		try (final ResultSet rs = metaData.getTables(catalog, schemaPattern, namePattern,
				types)) {
			if (connectionInfo.getFormat().isOracle()) {
				// A larger fetch size means fewer round trips while the table list is read on
				// other Oracle formats.
				rs.setFetchSize(10_000);
			}

			while (rs.next()) {
				// Checked only between rows, so one slow next() is not interrupted. Example: with
				// timeout 2000, the first row read after 2001 ms throws, the result set is closed,
				// and the partial list is dropped.
				if (timeout >= 0 && System.currentTimeMillis() - start > timeout) {
					throw new TimeoutException();
				}
				tables.add(new SqlTable(this, rs));
			}
		} catch (SQLException e) {
			Logger.error(e, "Unable to get tables");
			throw new JsonContainer("Unable to get tables: " + e.getMessage(), e);
		}

		return tables;
	}

	public void setAutoCommit(boolean autoCommit) {
		try {
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			// Each transaction call wraps an SQLException in JsonContainer, labelled with the
			// operation and its value.
			throw new JsonContainer("Set autocommit", String.valueOf(autoCommit), e);
		}
	}

	public void rollbackTransaction() {
		try {
			connection.rollback();
		} catch (SQLException e) {
			throw new JsonContainer("Rollback", "", e);
		}
	}

	public void commitTransaction() {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new JsonContainer("Commit", "", e);
		}
	}

	// The default uses JDBC setSchema. Subclasses override it to issue SQL instead.
	public void setSchema(String schema) {
		try {
			connection.setSchema(schema);
		} catch (SQLException e) {
			throw new JsonContainer("SetDatabase", "", e);
		}
	}

	public abstract List<String> listNames();

	public void execute(SqlScript script) {
		// A mutable empty list of named defaults.
		execute(script, Lists.newArrayList());
	}

	public void execute(SqlScript script, List<Object> namedDefaults) {
		executeUpdate(script.toStatement(namedDefaults));
	}

	public QueryResult query(SqlScript script, List<Object> namedDefaults)
			throws JsonContainer {
		return query(script.toStatement(namedDefaults));
	}

	public List<DataRow> queryList(SqlScript script, List<Object> namedDefaults)
			throws JsonContainer {
		// Fetch size 5000 takes effect only on Oracle formats. Every row is copied into the list
		// before the result is closed.
		try (QueryResult rs = query(script.toStatement(namedDefaults), 5000)) {
			return Lists.newArrayList(rs);
		}
	}

	public QueryResult query(String sql, int fetchSize) throws JsonContainer {
		try {
			return query(sql, List.of(), fetchSize, -1);
		} catch (TimeoutException e) {
			throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
		}
	}

	/**
	 * Executes the statement that might be an insert, update, or delete.
	 * 
	 * @param statement the statement to execute
	 * @return the byte count of the statement
	 * @throws JsonContainer if the execution fails
	 */
	public final int executeUpdate(SqlStatement statement) {
		// Without parameters the SQL runs on a plain Statement. Otherwise it is prepared and its
		// parameters bound in order.
		if (statement.getParameters().isEmpty()) {
			return executeUpdate(statement.toSqlString());
		}
		final String stripped = stripSemicolon(statement.toSqlString());
		try (PreparedStatement prepared = connection.prepareStatement(stripped)) {
			bind(prepared, statement.getParameters());
			prepared.execute();
			// Returns the length in bytes of the stripped SQL, in the platform default charset,
			// not a row count. Example: "DELETE FROM t;" strips to "DELETE FROM t" and returns 13.
			return stripped.getBytes().length;
		} catch (SQLException e) {
			// The message carries the SQL as given, before stripping.
			throw new JsonContainer("SQL statement", statement.toSqlString(), e);
		}
	}

	public final int executeUpdate(String sql) {
		try (Statement statement = connection.createStatement()) {
			final String stripped = stripSemicolon(sql);
			statement.execute(stripped);
			return stripped.getBytes().length;
		} catch (SQLException e) {
			throw new JsonContainer("SQL statement", sql, e);
		}
	}

	// All statements go into one batch, and only their SQL text is sent. The return is the summed
	// byte length of the stripped statements, and an empty list adds nothing and counts 0.
	public final int executeBatch(List<SqlStatement> statements) {
		int byteCount = 0;
		try (Statement statement = connection.createStatement()) {
			for (SqlStatement s : statements) {
				String sql = s.toSqlString();
				sql = stripSemicolon(sql);
				statement.addBatch(sql);
				byteCount += sql.getBytes().length;
			}
			statement.executeBatch();
			return byteCount;
		} catch (SQLException e) {
			throw new JsonContainer("SQL statement batch",
					"(" + statements.size() + " statements)", e);
		}
	}

	private List<SqlTable> findOracleObjects(String schemaPattern, String namePattern, String[] types,
			long timeout) throws TimeoutException {
		// Oracle object queries exist only on JsonDocument builders, so any other builder is
		// rejected before a query runs.
		if (!(this.createStatementBuilder() instanceof JsonDocument)) {
			throw new IllegalStateException(
					"Statement builder supplier has not provided OracleSqlStatementBuilder instance");
		}

		final List<SqlTable> objects = new ArrayList<>();

		final JsonDocument builder = (JsonDocument) this.createStatementBuilder();

		// A null types array selects views, tables and synonyms. Type names other than those three
		// are ignored.
		final List<String> typeList = types != null ? Arrays.asList(types) : null;

		if (typeList == null || typeList.contains("VIEW")) {
			// The three kinds are queried in turn and each gets its own timeout window. With
			// timeout 1000 the whole call can take roughly 3000 ms. Catalog stays null and OWNER
			// becomes the schema.
			objects.addAll(mapTables(builder.selectViews(schemaPattern, namePattern),
					row -> new SqlTable(this, null, row.getCell("OWNER").getString(),
							row.getCell("VIEW_NAME").getString(), "VIEW"),
					timeout));
		}

		if (typeList == null || typeList.contains("TABLE")) {
			objects.addAll(mapTables(builder.selectTables(schemaPattern, namePattern),
					row -> new SqlTable(this, null, row.getCell("OWNER").getString(),
							row.getCell("TABLE_NAME").getString(), "TABLE"),
					timeout));
		}

		if (typeList == null || typeList.contains("SYNONYM")) {
			objects.addAll(mapTables(
					builder.selectSynonyms(schemaPattern, namePattern),
					row -> new SqlTable(this, null, row.getCell("OWNER").getString(),
							row.getCell("SYNONYM_NAME").getString(), "SYNONYM"),
					timeout));
		}

		return objects;
	}

	private List<SqlTable> mapTables(SqlStatement sql, RowMapper mapper, long timeout)
			throws TimeoutException {
		final List<SqlTable> tables = new ArrayList<>();
		final long start = System.currentTimeMillis();
		// The timeout bounds the wait for the query to start returning and is checked again
		// between rows. A TimeoutException from either passes through to the caller.
		try (QueryResult rs = query(sql, 10_000, timeout)) {
			while (rs.hasNext()) {
				if (timeout >= 0 && System.currentTimeMillis() - start > timeout) {
					throw new TimeoutException();
				}
				final SqlTable table = mapper.map(rs.nextRow());
				// A mapper may return null to skip a row.
				if (table != null) {
					tables.add(table);
				}
			}
		} catch (JsonContainer e) {
			Logger.error("Unable to get tables", e);
			throw new JsonContainer("Unable to get tables: " + e.getMessage(), e);
		}
		return tables;
	}

	private String stripSemicolon(String sql) {
		// Trims whitespace, then removes at most one trailing semicolon. " SELECT 1; " becomes
		// "SELECT 1", while "SELECT 1;;" keeps one semicolon.
		return StringUtils.removeEnd(sql.trim(), ";");
	}

	private QueryResult query(SqlStatement sql) throws JsonContainer {
		try {
			// Passing -1 for both fetch size and timeout means no fetch size is set and the wait
			// has no limit.
			return query(sql.toSqlString(), sql.getParameters(), -1, -1);
		} catch (TimeoutException e) {
			throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
		}
	}

	private QueryResult query(SqlStatement sql, int fetchSize) throws JsonContainer {
		try {
			return query(sql.toSqlString(), sql.getParameters(), fetchSize, -1);
		} catch (TimeoutException e) {
			throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
		}
	}

	private QueryResult query(SqlStatement sql, int fetchSize, long timeout)
			throws JsonContainer, TimeoutException {
		return query(sql.toSqlString(), sql.getParameters(), fetchSize, timeout);
	}

	public QueryResult query(String sql) {
		try {
			return query(sql, List.of(), -1, -1);
		} catch (TimeoutException e) {
			throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
		}
	}

	/**
	 * Runs the statement with the parameters bound to its placeholders, and reads all its rows.
	 */
	public List<DataRow> fetch(HashtagResolver statement, List<Object> parameters) throws JsonContainer {
		// Binds the given parameters to the statement's SQL text and reads every row before the
		// result is closed.
		try (QueryResult rs = query(statement.getQuery().toSqlString(), parameters, -1, -1)) {
			return Lists.newArrayList(rs);
		} catch (TimeoutException e) {
			throw new IllegalStateException("Unexpected TimeoutException occurred in a call without timeout", e);
		}
	}

	/**
	 * Runs the statement once for each row of parameters, in batches, and returns the count of
	 * rows it wrote.
	 */
	public int executeBatch(String sql, List<List<Object>> rows) {
		int count = 0;
		try (PreparedStatement statement = connection.prepareStatement(stripSemicolon(sql))) {
			for (List<Object> row : rows) {
				bind(statement, row);
				statement.addBatch();
			}
			// Negative JDBC batch codes, such as SUCCESS_NO_INFO, count as zero. Example: results
			// [1, -2, 3] give 4.
			for (int written : statement.executeBatch()) {
				count += Math.max(written, 0);
			}
			return count;
		} catch (SQLException e) {
			throw new JsonContainer("SQL statement batch", sql + " (" + rows.size() + " rows)", e);
		}
	}

	// Typed values bind by their SQL type, other values as they are.
	private static void bind(PreparedStatement statement, List<Object> parameters) throws SQLException {
		for (int i = 0; i < parameters.size(); i++) {
			// JDBC parameter indexes start at 1, so list item i binds to index i + 1.
			if (parameters.get(i) instanceof TypedValue typed) {
				typed.bind(statement, i + 1);
			} else {
				statement.setObject(i + 1, parameters.get(i));
			}
		}
	}

	// The query runs on an async task so that the caller's wait can be bounded. fetchSize is
	// applied only on Oracle formats and only when it is 0 or more. With parameters the statement
	// is prepared and they are bound to its placeholders.
	private QueryResult query(String sql, List<Object> parameters, int fetchSize, long timeout)
			throws TimeoutException {
		Statement statement = null;
		try {
			if (parameters.isEmpty()) {
				statement = connection.createStatement();
			} else {
				statement = connection.prepareStatement(stripSemicolon(sql));
				bind((PreparedStatement) statement, parameters);
			}

			if (fetchSize > -1 && connectionInfo.getFormat().isOracle()) {
				statement.setFetchSize(fetchSize);
			}

			// statement is reassigned above, so the lambda needs this final copy to capture it.
			final Statement finStmnt = statement;
			// On success the statement goes to the QueryResult along with its result set, so
			// closing the QueryResult is the caller's job. The parameterless path executes the
			// stripped SQL.
			final ListenableFuture<QueryResult> future = FutureCallbacks
					.runInThread(() -> new QueryResult(this, finStmnt, finStmnt instanceof PreparedStatement prepared
							? prepared.executeQuery() : finStmnt.executeQuery(stripSemicolon(sql))), "SQL Query");

			if (timeout >= 0) {
				// Only the wait is bounded. The query thread keeps running until the statement is
				// cancelled below.
				return future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return future.get();
			}
		} catch (TimeoutException e) {
			if (statement != null) {
				try {
					// Cancels the running query before closing, then rethrows the TimeoutException
					// unchanged.
					statement.cancel();
					statement.close();
				} catch (SQLException e1) {
					Logger.warn(e1);
				}
			}
			throw e;
		} catch (Exception e) {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e1) {
					Logger.warn(e1);
				}
			}

			// Any other failure, including errors from the query thread or an interrupted wait,
			// closes the statement and is wrapped with the SQL text.
			throw new JsonContainer("SQL query", sql, e);
		}
	}

	public LicenseVisitor addCloseAction(ThrowingRunnable action) {
		closeActions.add(action);
		// Returns this so connect methods can chain it on the new connection.
		return this;
	}

	@Override
	public final void close() throws Exception {
		// An exception from connection.close or any action stops the actions after it.
		QueryListener.INSTANCE.logDisconnected(getConnectionInfo());

		connection.close();

		for (ThrowingRunnable action : closeActions) {
			action.run();
		}
	}

	@Override
	public boolean isClosed() {
		try {
			return connection.isClosed();
		} catch (SQLException e) {
			Logger.warn(e);
			// A failed status check counts as closed.
			return true;
		}
	}

	DataRow toRow(ValueWrapper[] cells) {

		// Headers follow the cell order, and each cell is then stored under its column name.
		List<String> headers = Arrays.stream(cells)
				.map(cell -> cell.getColumnInfo().getName())
				.collect(Collectors.toList());

		DataRow row = new DataRow(headers);

		for (ValueWrapper cell : cells) {
			row.put(cell.getColumnInfo().getName(), cell);
		}

		return row;
	}

	@Override
	public String toString() {
		return String.format("SqlConnection %s/%s", connectionInfo.getName(), connection);
	}
}
