/*
 * Exports documents into the SQL tables of an ExportTable tree over one connection. begin creates
 * every table, parents first, and turns auto-commit off. Each write splits one document into rows
 * for each table and buffers them in pending, flushing once the buffer holds BATCH_ROWS rows.
 * finish flushes the rest and commits. The connection is opened in begin and closed in close.
 */
package t3.utils.sqlexport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;
import t3.utils.transfer.documents.target.DocumentTarget;
import t3.utils.transfer.documents.target.ProgressListener;
import t3.veltavio.JsonContainer;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.ConnectionHolder;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * Writes documents into new SQL tables (see {@link ExportTable}): the tables are created first
 * (those that exist are dropped first, if asked), then the rows are inserted in batches with their
 * values as parameters, all in one transaction.
 */
public class SqlDocumentTarget implements DocumentTarget {

	/**
	 * Counts rows across all tables, not documents, because one document can give many rows.
	 */
	private static final int BATCH_ROWS = 1000;

	private final ConnectionHolder session;
	private final ExportTable root;
	private final boolean dropExisting;
	/**
	 * Insertion order matters: rows adds a table's own row before its children's rows, so each
	 * flush runs the parent tables' batches before the child tables' batches.
	 */
	private final Map<ExportTable, List<List<Object>>> pending = new LinkedHashMap<>();
	private LicenseVisitor database;
	private SqlStatementBuilder builder;
	private int buffered;
	private long written;

	public SqlDocumentTarget(final ConnectionHolder session, final ExportTable root, final boolean dropExisting) {
		this.session = session;
		this.root = root;
		this.dropExisting = dropExisting;
	}

	@Override
	public void begin() throws Exception {
		database = session.openConnection();
		builder = database.createStatementBuilder();
		for (final ExportTable table : root.all()) {
			if (dropExisting) {
				try {
					database.executeUpdate("DROP TABLE " + builder.qualify(table.getName()));
				} catch (JsonContainer e) {
					// A DROP that fails is taken to mean the table did not exist, and the CREATE
					// still runs.
					Logger.debug("No table " + table.getName() + " to drop");
				}
			}
			database.executeUpdate(table.create(builder));
		}
		// Auto-commit is switched off only after the DROP and CREATE statements, so the table
		// statements run outside the transaction that holds the inserts.
		database.setAutoCommit(false);
	}

	@Override
	public void write(final BsonEntry document, final ProgressListener listener) {
		final int before = pending.values().stream().mapToInt(List::size).sum();
		root.rows(DocumentConverter.convert(document), List.of(), pending);
		listener.inserted(1);
		// The increase in pending rows, e.g. a document with a three-element array adds 1 + 3 = 4.
		buffered += pending.values().stream().mapToInt(List::size).sum() - before;
		if (buffered >= BATCH_ROWS) {
			flush();
		}
	}

	private void flush() {
		// written adds up the counts that executeBatch returns, and getResultMessage reports that
		// total.
		pending.forEach((table, rows) -> written += database.executeBatch(table.insert(builder), rows));
		pending.clear();
		buffered = 0;
	}

	@Override
	public void finish(final ProgressListener listener) {
		// Flushes the rows still below the batch size before the single commit.
		flush();
		database.commitTransaction();
	}

	@Override
	public void close() {
		session.closeConnection();
	}

	@Override
	public String getResultMessage() {
		return written + " row(s) written into " + root.all().size() + " table(s) of " + session.getInfo().describe(false);
	}
}
