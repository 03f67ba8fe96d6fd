package t3.veltavio.builder;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.veltavio.tosql.SqlType;
import app.veltavio.tosql.SqlTypeSpec;
import t3.veltavio.HashtagResolver;
import t3.veltavio.SqlFormat;
import t3.veltavio.expression.AlternativeExpression;
import t3.veltavio.expression.CompositeExpression;
import t3.veltavio.expression.Expression;
import t3.veltavio.expression.LiteralExpression;
import t3.veltavio.expression.NamedExpression;
import t3.veltavio.expression.QueryBuilder;
import t3.veltavio.expression.WrappedExpression;

/**
 * Builds the SQL of a database kind: quoted and qualified names, selects from a query description
 * (a named condition compares the column with a "?" placeholder), table creation and inserts with
 * placeholders. The subclasses set their dialect's column types and row limit.
 */
public class SqlStatementBuilder {

	protected final SqlFormat format;
	protected final Map<SqlType, String> types = new EnumMap<>(SqlType.class);
	private DatabaseMetaData metaData;
	private String schema;
	private String catalog;

	public SqlStatementBuilder(final SqlFormat format) {
		this.format = format;
		// These are the defaults. Subclass constructors run after this and overwrite entries, and
		// any type they do not put keeps its value from here.
		types.put(SqlType.STRING, "VARCHAR(255)");
		types.put(SqlType.TEXT, "CLOB");
		types.put(SqlType.JSON, "CLOB");
		types.put(SqlType.BOOL, "BOOLEAN");
		types.put(SqlType.BYTES, "BLOB");
		types.put(SqlType.BLOB, "BLOB");
		types.put(SqlType.TIMESTAMP, "TIMESTAMP");
		types.put(SqlType.DOUBLE, "DOUBLE");
		types.put(SqlType.DECIMAL, "DECIMAL(31,10)");
		types.put(SqlType.INT32, "INTEGER");
		types.put(SqlType.INT64, "BIGINT");
	}

	/** The connection's metadata, which gives the identifier quote; may be null. */
	public void setMetaData(final DatabaseMetaData metaData) {
		this.metaData = metaData;
	}

	/** The schema and catalog that qualify the table names of the statements; either may be null. */
	public void configure(final String schema, final String catalog) {
		this.schema = schema;
		this.catalog = catalog;
	}

	public String quoteIdentifier(final String name) {
		// The standard double quote is used when there is no metadata or it fails.
		String quote = "\"";
		try {
			if (metaData != null) {
				// JDBC gives a space when quoting is unsupported. Trimming makes that empty, so
				// names are then left unquoted.
				quote = metaData.getIdentifierQuoteString().trim();
			}
		} catch (final SQLException e) {
			// the standard quote
		}
		// Embedded quotes are doubled. For example, a"b becomes "a""b".
		return quote.isEmpty() ? name : quote + name.replace(quote, quote + quote) + quote;
	}

	/** The table's name, qualified by the configured catalog and schema. */
	public String qualify(final String table) {
		// A null or empty catalog or schema is skipped. For example, (null, "S", "T") gives
		// "S"."T".
		return Stream.of(catalog, schema, table).filter(s -> s != null && !s.isEmpty()).map(this::quoteIdentifier)
				.collect(Collectors.joining("."));
	}

	public HashtagResolver build(final QueryBuilder query) {
		final StringBuilder sql = new StringBuilder("SELECT ")
				.append(((List<?>) query.columns).stream().map(c -> quoteIdentifier(c.toString())).collect(Collectors.joining(", ")))
				.append(" FROM ").append(qualify(query.tableName));
		if (query.where != null) {
			sql.append(" WHERE ").append(condition(query.where));
		}
		// A negative limit means no limit. Zero is passed on as a limit of zero rows.
		final String text = query.limit < 0 ? sql.toString() : limit(sql.toString(), query.limit);
		// The text's "?" placeholders, one per named condition, are bound by the caller in order
		// of appearance.
		return new HashtagResolver(() -> text);
	}

	private String condition(final Expression expression) {
		if (expression instanceof NamedExpression named) {
			return quoteIdentifier(named.name) + " = ?";
		} else if (expression instanceof LiteralExpression literal) {
			// The literal text goes in unquoted and as it stands.
			return literal.text;
		} else if (expression instanceof WrappedExpression wrapped) {
			return "(" + condition(wrapped.expression) + ")";
		}
		// Any expression other than the three above must be a CompositeExpression (AND) or an
		// AlternativeExpression (OR). For example, items a and b give ("a" = ? AND "b" = ?).
		final boolean all = expression instanceof CompositeExpression;
		final List<Expression> items = all ? ((CompositeExpression) expression).items : ((AlternativeExpression) expression).items;
		return items.stream().map(this::condition).collect(Collectors.joining(all ? " AND " : " OR ", "(", ")"));
	}

	/** The select with at most limit rows. */
	protected String limit(final String select, final int limit) {
		return select + " FETCH FIRST " + limit + " ROWS ONLY";
	}

	/** The column type of the spec in this dialect: its own text, or the dialect's type. */
	public String typeName(final SqlTypeSpec spec) {
		// A type with no entry in the map gives null.
		return spec.hasCustomString() ? spec.getCustomString() : types.get(spec.getSqlType());
	}

	/** CREATE TABLE with the columns, each a name and its column type. */
	public String createTable(final String table, final Map<String, String> columns) {
		// Columns appear in the map's iteration order.
		return "CREATE TABLE " + qualify(table) + " (" + columns.entrySet().stream()
				.map(c -> quoteIdentifier(c.getKey()) + " " + c.getValue()).collect(Collectors.joining(", ")) + ")";
	}

	/** INSERT INTO the table's columns, with a placeholder for each value. */
	public String insert(final String table, final List<String> columns) {
		// One "?" per column. For example, [a, b] gives ("a", "b") VALUES (?, ?).
		return "INSERT INTO " + qualify(table) + " (" + columns.stream().map(this::quoteIdentifier).collect(Collectors.joining(", "))
				+ ") VALUES (" + columns.stream().map(c -> "?").collect(Collectors.joining(", ")) + ")";
	}
}
