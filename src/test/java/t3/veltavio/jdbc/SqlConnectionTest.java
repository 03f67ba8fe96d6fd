/*
 * Runs against live MariaDB and PostgreSQL servers, once for each of the two formats, and is
 * skipped when the host variable is not set. Each run first sends the settings through a URI and
 * back, then opens the database with the parsed copy, so every later step also depends on that
 * round trip. Inside a transaction one batch is rolled back and another committed. The committed
 * rows are then found in the table listing, read back by a query with bound parameters and
 * converted to Java values before the table is dropped.
 */
package t3.veltavio.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import app.veltavio.tosql.SqlType;
import app.veltavio.tosql.TypedValue;
import t3.utils.connman.ConnectionUriCodec;
import t3.veltavio.SqlFormat;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.data.DataRow;
import t3.veltavio.expression.ExpressionFactory;
import t3.veltavio.expression.QueryBuilder;

/**
 * SQL connections to MariaDB and PostgreSQL (their host comes from SQL_TEST_HOST, which .ci/run
 * sets): tables made and filled with bound values in a transaction, listed, read back and
 * converted; and the connection's settings through a URI and back.
 */
class SqlConnectionTest {

	/** The settings of the test database of the format, on SQL_TEST_HOST (user, password and database sqltest). */
	static SqlConnectionInfo testDatabase(final SqlFormat format) {
		final String host = System.getenv("SQL_TEST_HOST");
		// assumeTrue aborts rather than fails, so runs without the variable are reported as
		// skipped.
		assumeTrue(host != null, "SQL_TEST_HOST names the host of the test databases");
		final SqlConnectionInfo info = new SqlConnectionInfo();
		info.setName(format.name());
		info.setFormat(format);
		// Each format's own default port is used on the host.
		info.setAddress(host, format.getDefaultPort());
		info.setDatabase("sqltest");
		info.setUserName("sqltest");
		info.setPassword("sqltest".toCharArray(), false);
		return info;
	}

	@ParameterizedTest
	@EnumSource(value = SqlFormat.class, names = { "MYSQL", "POSTGRE" })
	void writesListsAndReadsRows(final SqlFormat format) throws Exception {
		final SqlConnectionInfo info = testDatabase(format);
		final SqlConnectionInfo back = ConnectionUriCodec.parseConnectionUri(
				ConnectionUriCodec.buildConnectionUri(info, true, g -> "", true, true, true)).getFirst();
		assertEquals(List.of(format, "sqltest", "sqltest", "sqltest"),
				List.of(back.getFormat(), back.getDatabase(), back.getUserName(), back.getPassword().getDecrypted()));

		// try-with-resources closes the database even when an assertion fails; a table left behind
		// is removed by the DROP TABLE IF EXISTS of the next run.
		try (LicenseVisitor db = JdbcDatabase.open(back)) {
			final SqlStatementBuilder sql = db.createStatementBuilder();
			db.executeUpdate("DROP TABLE IF EXISTS conn_test");
			db.executeUpdate("CREATE TABLE conn_test (id INTEGER, name VARCHAR(20), price DECIMAL(10,2), made TIMESTAMP, ok BOOLEAN)");
			// Autocommit is switched off so that the first batch can be rolled back.
			db.setAutoCommit(false);
			final String insert = sql.insert("conn_test", List.of("id", "name", "price", "made", "ok"));
			// Values are bound either raw or as TypedValue with an explicit SqlType; the nulls of
			// the second batch are given that way.
			db.executeBatch(insert, List.of(List.of(new TypedValue(SqlType.INT32, 9), "lost", BigDecimal.ONE, new TypedValue(SqlType.TIMESTAMP, new Date(1_000_000_000_000L)), true)));
			db.rollbackTransaction();
			// executeBatch is expected to report the two rows of this batch.
			assertEquals(2, db.executeBatch(insert, List.of(
					List.of(1, "tea", new BigDecimal("2.50"), new TypedValue(SqlType.TIMESTAMP, new Date(1_500_000_000_000L)), true),
					List.of(new TypedValue(SqlType.INT32, 2), new TypedValue(SqlType.STRING, null), BigDecimal.TEN, new TypedValue(SqlType.TIMESTAMP, null), false))));
			db.commitTransaction();
			db.setAutoCommit(true);

			assertTrue(db.getTables().stream().anyMatch(t -> t.getTable().equals("conn_test")));
			// For the MySQL format the names include the database sqltest, and for PostgreSQL the
			// schema public.
			assertTrue(db.listNames().contains(format == SqlFormat.MYSQL ? "sqltest" : "public"));

			sql.configure(null, null);
			// Two single-name alternatives on id give two placeholders joined by OR, which are
			// bound in order to 1 and 2.
			final List<DataRow> rows = db.fetch(sql.build(QueryBuilder.select("id", "name", "price", "made", "ok").table("conn_test")
					.where(ExpressionFactory.alternativesOf(ExpressionFactory.namesOf("id"), ExpressionFactory.namesOf("id")))),
					List.of(new TypedValue(SqlType.INT32, 1), new TypedValue(SqlType.INT32, 2)));
			assertEquals(2, rows.size());
			// Without ORDER BY the rows come in no fixed order, so the tea row is picked by its
			// id.
			final DataRow tea = rows.get(0).getCell("id").getInt() == 1 ? rows.get(0) : rows.get(1);
			final DataRow other = tea == rows.get(0) ? rows.get(1) : rows.get(0);
			assertEquals("tea", tea.getCell("name").getString());
			// compareTo ignores scale, so 2.50 read from DECIMAL(10,2) equals 2.5.
			assertEquals(0, new BigDecimal("2.5").compareTo(tea.getCell("price").getDecimal()));
			// The timestamp must come back equal to the millisecond through the connection's
			// converter.
			assertEquals(new Date(1_500_000_000_000L), tea.getCell("made").getDate(db.getConverter()));
			assertTrue(tea.getCell("ok").getBoolean());
			assertNull(other.getCell("name").getString());
			assertNull(other.getCell("made").getDate(db.getConverter()));
			db.executeUpdate("DROP TABLE conn_test;");
		}
	}
}
