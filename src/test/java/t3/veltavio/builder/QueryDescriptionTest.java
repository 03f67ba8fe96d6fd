/*
 * Builds one query description and renders it with three statement builders, comparing the exact
 * SQL text. It then wraps sample JDBC values in ValueWrapper and reads them back through its typed
 * getters.
 */
package t3.veltavio.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;
import org.postgresql.util.PGobject;

import t3.veltavio.SqlFormat;
import t3.veltavio.expression.ExpressionFactory;
import t3.veltavio.expression.LiteralExpression;
import t3.veltavio.expression.QueryBuilder;
import t3.veltavio.expression.WrappedExpression;
import t3.veltavio.value.CodeResult;
import t3.veltavio.value.ColumnType;
import t3.veltavio.value.ValueWrapper;

/** The SQL of a query description in each dialect, and how SQL values are read (timestamps: see SqlConnectionTest). */
class QueryDescriptionTest {

	@Test
	void selectsWithConditionsLiteralsAndTheDialectsLimit() {
		// Each alternative of id and k becomes an AND group of ? placeholders joined by OR, and
		// the literal is kept unchanged inside parentheses, as the expected string shows.
		final QueryBuilder query = QueryBuilder.select("id", "name").table("t").limit(5).where(ExpressionFactory.compositeOf(
				ExpressionFactory.alternativesOf(ExpressionFactory.namesOf("id", "k"), ExpressionFactory.namesOf("id", "k")),
				new WrappedExpression(new LiteralExpression("name <> ''"))));
		final String select = "SELECT \"id\", \"name\" FROM \"s\".\"t\" WHERE (((\"id\" = ? AND \"k\" = ?) OR (\"id\" = ? AND \"k\" = ?)) AND (name <> ''))";
		final SqlStatementBuilder postgres = new PostgresStatementBuilder(SqlFormat.POSTGRE);
		// The schema s qualifies the table as "s"."t"; the second argument is null here and empty
		// for DB2, and both give the same text.
		postgres.configure("s", null);
		assertEquals(select + " LIMIT 5", postgres.build(query).getQuery().toSqlString());
		final SqlStatementBuilder db2 = new Db2StatementBuilder(SqlFormat.DB2);
		db2.configure("s", "");
		assertEquals(select + " FETCH FIRST 5 ROWS ONLY", db2.build(query).getQuery().toSqlString());
		final SqlStatementBuilder mssql = new SybaseStatementBuilder(SqlFormat.MSSQL);
		mssql.configure("s", null);
		// The limit is a suffix for PostgreSQL and DB2 but TOP after SELECT for the MSSQL format,
		// so the expected text is the shared string with SELECT TOP 5 put in front.
		assertEquals("SELECT TOP 5" + select.substring("SELECT".length()), mssql.build(query).getQuery().toSqlString());
	}

	@Test
	void readsLargeValuesUuidsAndDatabaseObjects() throws Exception {
		final CodeResult column = new CodeResult("c", ColumnType.STRING);
		// A CLOB reads as its characters and a BLOB as its bytes.
		assertEquals("text", new ValueWrapper(column, new SerialClob("text".toCharArray()), false).getString());
		assertEquals("ab", new String(new ValueWrapper(column, new SerialBlob("ab".getBytes(StandardCharsets.UTF_8)), false).getBytes(), StandardCharsets.UTF_8));
		// A UUID gives 16 bytes whatever its value, so a random one serves.
		assertEquals(16, new ValueWrapper(column, UUID.randomUUID(), false).getBytes().length);
		final PGobject json = new PGobject();
		json.setType("jsonb");
		json.setValue("{\"a\": 1}");
		assertEquals(1, new ValueWrapper(column, json, false).getJson().getAsJsonObject().get("a").getAsInt());
		// The double 0.1 must come back as the decimal 0.1, not as the long binary expansion of
		// the double.
		assertEquals(new BigDecimal("0.1"), new ValueWrapper(column, 0.1d, false).getDecimal());
		// The string 0 reads as false.
		assertEquals(Boolean.FALSE, new ValueWrapper(column, "0", false).getBoolean());
		// With the third argument true the string is null whatever the value.
		assertNull(new ValueWrapper(column, "x", true).getString());
	}
}
