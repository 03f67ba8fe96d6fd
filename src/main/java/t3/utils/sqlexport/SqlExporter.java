/*
 * Turns a collection node picked in the tree into an SQL export. An SQL session is opened first,
 * because the dialog needs its info. The fields of a sample of documents are then analysed into a
 * tree of ColumnId nodes. Each node carries TypeInfo counts of the value types seen there and what
 * held them. If the user confirms the dialog, a separate cursor over the whole collection is fed
 * to an SqlDocumentTarget through the data transfer manager. The analysis methods are static and
 * keep no state between calls.
 */
package t3.utils.sqlexport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.utils.AppContext;
import t3.utils.analysis.TypeInfo;
import t3.utils.connman.Connection2;
import t3.utils.connman.CredentialStore;
import t3.utils.datasource.MongoCursorSource;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.export.job.ImportPipeline;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.sqlexport.schema.FieldNode;
import t3.utils.tree.CollectionNode;
import t3.veltavio.session.SqlSession;

/**
 * Exports MongoDB collections to SQL databases: the fields of a sample of the collection's documents
 * are analysed into its schema, which gives the SQL tables (see {@link ExportTable}); once the user
 * has checked them, a job writes the documents into new tables.
 */
public class SqlExporter {

	/**
	 * The sample only shapes the analysed tree; the export reads every document through a second
	 * find(). A field that first appears after the 1000th document is therefore not in the
	 * analysed tree.
	 */
	private static final int SAMPLE_SIZE = 1000;

	private final ResultSourceRegistry settings;
	private final DataTransferManager dataTransfer;
	private final Supplier<Shell> shell;

	public SqlExporter(final ResultSourceRegistry settings, final DataTransferManager dataTransfer,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.dataTransfer = dataTransfer;
		this.shell = shell;
	}

	/** Exports the collection of the tree node to an SQL connection the user chooses. */
	public void open(final Object node) {
		// Anything other than a collection node with a connection is refused before a session is
		// asked for.
		if (!(node instanceof CollectionNode collection) || collection.getConnection() == null) {
			MessageDialogs.showMessage(shell.get(), AppContext.getAppName(), "Please select a collection in the connection tree.");
			return;
		}
		final SqlSession session = CredentialStore.getInstance().openSqlSession(shell.get());
		// A null session ends the export quietly, with no message.
		if (session == null) {
			return;
		}
		final Connection2 connection = collection.getConnection();
		final String database = collection.getDatabaseName();
		final String name = collection.getName();
		// The sample has no filter and is loaded fully into memory, at most SAMPLE_SIZE documents.
		final List<Document> sample = connection.getDatabase(database).getCollection(name).find().limit(SAMPLE_SIZE).into(new ArrayList<>());
		final SqlExportDialog dialog = new SqlExportDialog(shell.get(), session.getInfo(), name, FieldNode.createRoot(analyse(sample), true));
		if (dialog.open() == Window.OK) {
			// Reached only on OK; the table and the drop choice come from the dialog, not from the
			// sample.
			dataTransfer.run("SQL Export", database + "." + name + " to " + session.getInfo().describe(true),
					new ImportPipeline(new MongoCursorSource(connection.getDatabase(database).getCollection(name).find().iterator()),
							new SqlDocumentTarget(session, dialog.getTable(), dialog.isDropExisting())),
					AppWindow.getInstance().transferObserver("SQL Export", null));
		}
	}

	/**
	 * The schema of the documents: a node per field (an array's elements under its child "value"),
	 * with how often each type was seen and in what.
	 */
	static DocumentNode analyse(final List<Document> documents) {
		// All documents merge into one root, so counts add up across documents; the root is
		// recorded with a null parent type.
		final ColumnId root = new ColumnId("root");
		documents.forEach(document -> merge(root, document, null));
		return root;
	}

	/**
	 * Records the value's type at the node, then recurses: a document's fields with parent OBJECT,
	 * a list's elements with parent ARRAY. For example, {a:[1,"x"]} counts OBJECT at root, ARRAY
	 * under OBJECT at a, and NUMBER_INT and STRING under ARRAY at a.value.
	 */
	private static void merge(final ColumnId node, final Object value, final FieldType parentType) {
		final FieldType type = typeOf(value);
		((TypeInfo) node.getOrCreateData(TypeInfo.class, TypeInfo::new)).count(type, parentType);
		if (value instanceof Document document) {
			for (final Map.Entry<String, Object> field : document.entrySet()) {
				merge(child(node, field.getKey()), field.getValue(), FieldType.OBJECT);
			}
		} else if (value instanceof List<?> list) {
			// Every element goes to the one child "value", so element types are merged whatever
			// their position; an empty list adds no child.
			list.forEach(element -> merge(child(node, "value"), element, FieldType.ARRAY));
		}
	}

	private static ColumnId child(final ColumnId node, final String name) {
		// A field that is already a ColumnId is reused, so the same name across documents
		// accumulates on one node.
		if (!(node.getField(name) instanceof ColumnId)) {
			node.addField(new ColumnId(node, name));
		}
		return (ColumnId) node.getField(name);
	}

	/**
	 * Integer and Long are tested before the general Number test. Decimal128 is a Number, so it is
	 * excluded there and caught by the next test; a Double thus gives NUMBER. Any type not listed
	 * gives MIXED.
	 */
	private static FieldType typeOf(final Object value) {
		return value == null ? FieldType.NULL
				: value instanceof String ? FieldType.STRING
				: value instanceof Integer ? FieldType.NUMBER_INT
				: value instanceof Long ? FieldType.NUMBER_LONG
				: value instanceof Number && !(value instanceof Decimal128) ? FieldType.NUMBER
				: value instanceof Decimal128 ? FieldType.NUMBER_DECIMAL
				: value instanceof Boolean ? FieldType.BOOLEAN
				: value instanceof Date ? FieldType.DATE
				: value instanceof BsonTimestamp ? FieldType.TIMESTAMP
				: value instanceof ObjectId ? FieldType.OBJECT_ID
				: value instanceof Binary ? FieldType.BINARY
				: value instanceof Document ? FieldType.OBJECT
				: value instanceof List ? FieldType.ARRAY
				: FieldType.MIXED;
	}
}
