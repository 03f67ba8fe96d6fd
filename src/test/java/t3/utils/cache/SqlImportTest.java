package t3.utils.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import t3.utils.bson.DocumentConverter;
import t3.utils.datasource.DocumentIterator;
import t3.utils.document.FieldType;
import t3.utils.query.ColumnNode;
import t3.utils.query.CompoundNode;
import t3.utils.query.DatasetJoin;
import t3.utils.query.JoinCondition;
import t3.utils.query.JoinNode;
import t3.utils.query.QueryDefinition;
import t3.utils.query.QueryListener;
import t3.utils.query.TableDataset;
import t3.veltavio.CodeResult;
import t3.veltavio.SqlFormat;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.jdbc.JdbcDatabase;
import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.schema.ExportOptions;
import t3.veltavio.session.SqlSession;

/**
 * SQL import: the rows of a table (or a query) of MariaDB and PostgreSQL become documents with the
 * rows of a joined table as an array, read in keyed batches, within the row limits.
 */
class SqlImportTest {

	@ParameterizedTest
	@EnumSource(value = SqlFormat.class, names = { "MYSQL", "POSTGRE" })
	void importsRowsWithJoinedRowsAsArrays(final SqlFormat format) throws Exception {
		final String host = System.getenv("SQL_TEST_HOST");
		assumeTrue(host != null, "SQL_TEST_HOST names the host of the test databases");
		final SqlConnectionInfo info = new SqlConnectionInfo();
		info.setFormat(format);
		info.setAddress(host, format.getDefaultPort());
		info.setDatabase("sqltest");
		info.setUserName("sqltest");
		info.setPassword("sqltest".toCharArray(), false);
		try (LicenseVisitor db = JdbcDatabase.open(info)) {
			db.executeUpdate("DROP TABLE IF EXISTS imp_line");
			db.executeUpdate("DROP TABLE IF EXISTS imp_order");
			db.executeUpdate("CREATE TABLE imp_order (id INTEGER, who VARCHAR(10))");
			db.executeUpdate("CREATE TABLE imp_line (order_id INTEGER, item VARCHAR(10))");
			db.executeUpdate("INSERT INTO imp_order VALUES (1, 'ann'), (2, 'bo'), (3, 'cy')");
			db.executeUpdate("INSERT INTO imp_line VALUES (1, 'tea'), (1, 'jam'), (2, 'egg')");
		}
		final CompoundNode lines = new CompoundNode();
		lines.getArguments().add(new Pair<>("item", new ColumnNode("imp_line", "item", FieldType.STRING)));
		final DatasetJoin byOrder = new DatasetJoin("orders", new TableDataset("imp_line", new CodeResult(null, null, "imp_line")));
		byOrder.getConditions().add(new JoinCondition("id", "order_id"));
		final CompoundNode order = new CompoundNode();
		order.getArguments().add(new Pair<>("_id", new ColumnNode("orders", "id", FieldType.NUMBER_INT)));
		order.getArguments().add(new Pair<>("who", new ColumnNode("orders", "who", FieldType.STRING)));
		order.getArguments().add(new Pair<>("lines", new JoinNode(byOrder, lines)));

		final QueryDefinition fromTable = new QueryDefinition(
				new JoinNode(new DatasetJoin(null, new TableDataset("orders", new CodeResult(null, null, "imp_order"))), order));
		assertEquals(List.of(Document.parse("{_id: 1, who: 'ann', lines: [{item: 'tea'}]}"), Document.parse("{_id: 2, who: 'bo', lines: [{item: 'egg'}]}")),
				read(new SqlQuerySource(new SqlSession(info), fromTable, new ExportOptions(), 2, 1)));

		final QueryDefinition fromQuery = new QueryDefinition(
				new JoinNode(new DatasetJoin(null, new QueryListener("orders", "SELECT id, who FROM imp_order WHERE id = 1")), order));
		assertEquals(List.of(Document.parse("{_id: 1, who: 'ann', lines: [{item: 'tea'}, {item: 'jam'}]}")),
				read(new SqlQuerySource(new SqlSession(info), fromQuery, new ExportOptions())));
	}

	private static List<Document> read(final SqlQuerySource source) throws Exception {
		source.setProgressListener(status -> { });
		final List<Document> documents = new ArrayList<>();
		try {
			for (final DocumentIterator docs = source.iterator(); docs.hasNext();) {
				documents.add(DocumentConverter.convert(docs.next()));
			}
		} finally {
			source.close();
		}
		documents.forEach(d -> d.getList("lines", Document.class).sort((a, b) -> b.getString("item").compareTo(a.getString("item"))));
		return documents;
	}
}
