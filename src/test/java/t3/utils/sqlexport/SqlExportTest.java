/*
 * The parameterized test runs only against live databases named by an environment variable. It
 * analyses two documents into an ExportTable, runs an ImportPipeline whose observer collects the
 * completion event and turns errors into failures, then reads the rows back over JDBC and drops
 * both tables. The dialog test opens the export dialog without blocking, types SQL types into two
 * column specs, then renames the table and turns the embedded-documents option off and on again
 * before checking that the types are still there.
 */
package t3.utils.sqlexport;

import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import t3.utils.datasource.SelectedDocumentsSource;
import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;
import t3.utils.export.job.ImportPipeline;
import t3.utils.sqlexport.schema.FieldNode;
import t3.veltavio.SqlFormat;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.data.DataRow;
import t3.veltavio.jdbc.JdbcDatabase;
import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.jdbc.QueryResult;
import t3.veltavio.schema.ExportOptions;
import t3.veltavio.session.SqlSession;

/**
 * Export to SQL: a collection's analysed fields give a table with a column per field (embedded
 * documents' fields too) and a table per array; the documents become their rows in MariaDB and
 * PostgreSQL, a value that does not fit its column's type becoming NULL, and the job counts them.
 * In the dialog, the SQL types typed in stay when the table's name or the embedded documents'
 * choice changes.
 */
class SqlExportTest {

	@ParameterizedTest
	@EnumSource(value = SqlFormat.class, names = { "MYSQL", "POSTGRE" })
	void writesDocumentsIntoNewTables(final SqlFormat format) throws Exception {
		final String host = System.getenv("SQL_TEST_HOST");
		// Without the variable the test is skipped rather than failed.
		assumeTrue(host != null, "SQL_TEST_HOST names the host of the test databases");
		final SqlConnectionInfo info = new SqlConnectionInfo();
		info.setName("test");
		info.setFormat(format);
		info.setAddress(host, format.getDefaultPort());
		info.setDatabase("sqltest");
		info.setUserName("sqltest");
		info.setPassword("sqltest".toCharArray(), false);
		// Document 2 has text in "size", where document 1 has a number, and has no "home", so both
		// read back as null. Its empty "pets" array adds no child rows.
		final List<Document> documents = List.of(
				Document.parse("{_id: 1, name: 'ann', size: 3, home: {city: 'Oslo'}, pets: [{kind: 'cat'}, {kind: 'dog'}]}"),
				Document.parse("{_id: 2, name: 'bo', size: 'big', pets: []}"));
		// With this root, home.city becomes the column home_city, as the query below reads it.
		final ExportTable table = ExportTable.of("exp_people", FieldNode.createRoot(SqlExporter.analyse(documents), true), new ExportOptions());
		final List<ImportEvent> done = new ArrayList<>();
		// The cancelled callback does nothing; any error fails the test through the
		// AssertionError.
		new ImportPipeline(new SelectedDocumentsSource(documents), new SqlDocumentTarget(new SqlSession(info), table, true), new ImportObserver() {
			@Override
			public void complete(final ImportEvent stats) {
				done.add(stats);
			}

			@Override
			public void cancelled(final ImportEvent stats) {
			}

			@Override
			public void error(final ImportEvent stats, final Throwable throwable) {
				throw new AssertionError(throwable);
			}
		}).run();
		assertEquals(2, done.get(0).getInsertedCount());
		// Two documents give 2 parent rows and 2 pet rows: 4 rows in 2 tables.
		assertEquals("4 row(s) written into 2 table(s) of test", done.get(0).getStatus());

		try (LicenseVisitor db = JdbcDatabase.open(info)) {
			assertEquals(List.of("1 ann 3 Oslo", "2 bo null null"), rows(db, "SELECT _id, name, size, home_city FROM exp_people ORDER BY _id"));
			// pets_index is the element's position in the array, and _id links the row to its
			// parent.
			assertEquals(List.of("1 0 cat", "1 1 dog"), rows(db, "SELECT _id, pets_index, kind FROM exp_people_pets ORDER BY pets_index"));
			// Both tables are dropped so that a later run creates them anew.
			db.executeUpdate("DROP TABLE exp_people_pets");
			db.executeUpdate("DROP TABLE exp_people");
		}
	}

	@Test
	void typedTypesStayWhenTheTableNameChanges() {
		final Display display = Display.getDefault();
		try {
			final FieldNode schema = FieldNode.createRoot(
					SqlExporter.analyse(List.of(Document.parse("{_id: 1, customer: 'ann', items: [{sku: 'a'}]}"))), true);
			final SqlExportDialog dialog = new SqlExportDialog(new Shell(display), new SqlConnectionInfo(), "orders", schema);
			// With blocking off, open returns at once, so the test can drive the dialog.
			dialog.setBlockOnOpen(false);
			dialog.open();
			dialog.getTable().getColumns().get(1).getSpec().setCustomString("VARCHAR(7)");
			dialog.getTable().getChildren().get(0).getColumns().get(2).getSpec().setCustomString("VARCHAR(3)");
			// The first Text of the shell is assumed to be the table name field.
			find(dialog.getShell(), Text.class).setText("orders2");
			// Pressing twice turns the option off and back on, which rebuilds the table tree; the
			// typed types must survive that rebuild.
			press(dialog.getShell(), "Put the fields of embedded documents into columns");
			press(dialog.getShell(), "Put the fields of embedded documents into columns");
			assertEquals("orders2", dialog.getTable().getName());
			assertEquals(List.of("VARCHAR(7)", "VARCHAR(3)"), List.of(dialog.getTable().getColumns().get(1).getSpec().getCustomString(),
					dialog.getTable().getChildren().get(0).getColumns().get(2).getSpec().getCustomString()));
		} finally {
			// Disposing the display also disposes the dialog's shell.
			display.dispose();
		}
	}

	private static List<String> rows(final LicenseVisitor db, final String sql) {
		final List<String> rows = new ArrayList<>();
		try (QueryResult result = db.query(sql)) {
			for (final DataRow row : result) {
				// Cells are joined with spaces in header order, and a null cell becomes "null"
				// through String.valueOf.
				rows.add(String.join(" ", row.getHeaders().stream().map(h -> String.valueOf(row.getCell(h).getString())).toList()));
			}
		}
		return rows;
	}
}
