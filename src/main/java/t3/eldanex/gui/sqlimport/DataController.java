/*
 * Runs the SQL import dialog: open() checks the selected tree node, builds the dialog on a
 * connection of the SQL session and closes that connection once the dialog returns. The units live
 * in store; the add buttons put new units there, Remove takes the selected one out, and each
 * change refreshes the viewer and calls refreshState, which enables Import and shows the selected
 * unit in the mapping view. Adding tables first fetches their columns through buildFuture, whose
 * future is already settled when it returns. content and columns build the documents' fields from
 * the columns read through schemaSource, and okPressed validates all units before it starts any
 * import job.
 */
package t3.eldanex.gui.sqlimport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import app.eldanex.gui.AppWindow;
import app.utils.FutureCallbacks;
import t3.utils.AppContext;
import t3.utils.cache.SqlQuerySource;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionEventListener;
import t3.utils.connman.ConnectionException;
import t3.utils.editor.SyntaxType;
import t3.utils.export.ExportOptionType;
import t3.utils.export.job.ImportPipeline;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.importmodel.ColumnItem;
import t3.utils.importmodel.DataItem;
import t3.utils.importmodel.ImportCatalog;
import t3.utils.importmodel.NodeValue;
import t3.utils.importmodel.SchemaSource;
import t3.utils.importmodel.StringValue;
import t3.utils.importmodel.TableValue;
import t3.utils.query.ColumnNode;
import t3.utils.query.CompoundNode;
import t3.utils.query.DatasetJoin;
import t3.utils.query.JoinNode;
import t3.utils.query.ParseFrame;
import t3.utils.query.QueryDefinition;
import t3.utils.query.ScalarArg;
import t3.utils.query.validation.ValidationError;
import t3.utils.query.validation.ValidationResult;
import t3.utils.query.validation.Validator;
import t3.utils.transfer.documents.target.ImportSession;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ImportJob;
import t3.utils.tree.TreeItem;
import t3.veltavio.CodeResult;
import t3.veltavio.ExpressionEvaluator;
import t3.veltavio.schema.ExportOptions;
import t3.veltavio.session.SqlSession;

/**
 * The SQL import: its units, each the documents made from an SQL table or query (with the rows of
 * joined tables as arrays) going into a collection of the target database. Tables and queries are
 * added with their columns fetched step by step; Import validates each unit and runs it as a job.
 */
public class DataController extends Dialog {

	/**
	 * The units in the order added; the viewer lists them, and Import is enabled only while this
	 * is not empty.
	 */
	final List<DataItem> store = new ArrayList<>();
	SqlTreeViewer viewer;
	SchemaSource schemaSource;
	private final SqlSession session;
	private final Connection2 target;
	private final String database;
	private OwnerView mapping;

	DataController(final Shell shell, final SqlSession session, final Connection2 target, final String database) throws ConnectionException {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.session = session;
		this.target = target;
		this.database = database;
		// Opens a connection of the SQL session here, so a failure throws ConnectionException,
		// which open() reports; open() closes it in its finally block.
		this.schemaSource = new SchemaSource(session.openConnection());
	}

	/** Opens the SQL import into the database of the tree node, from an SQL connection the user chooses. */
	public static void open(final Shell shell, final Object node) {
		// A collection node gives its database's name and an ImportJob node gives its name; any
		// other node gives null.
		final String database = node instanceof CollectionNode collection ? collection.getDatabaseName()
				: node instanceof ImportJob db ? db.getName() : null;
		// If either check fails, a hint is shown and nothing opens.
		if (database == null || ((TreeItem) node).getConnection() == null) {
			MessageDialogs.showMessage(shell, AppContext.getAppName(), "Please select a database (or one of its collections) in the connection tree.");
			return;
		}
		final SqlSession session = AppWindow.getInstance().getController().getSqlSession();
		// Without an SQL session, nothing opens and no message is shown.
		if (session != null) {
			try {
				new DataController(shell, session, ((TreeItem) node).getConnection(), database).open();
			} catch (ConnectionException e) {
				ErrorDialogs.showError(shell, "SQL Import", e.getMessage());
			} finally {
				// Runs whether the dialog opened, closed or failed to build, so the connection is
				// closed on every path.
				session.closeConnection();
			}
		}
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("SQL Import");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText("From " + session.getInfo().describe(true) + " into the database " + database + ":");
		viewer = new SqlTreeViewer(area, this);
		final GridData units = new GridData(SWT.FILL, SWT.FILL, true, true);
		units.heightHint = 150;
		viewer.setLayoutData(units);
		final Composite buttons = new Composite(area, SWT.NONE);
		buttons.setLayout(new RowLayout());
		button(buttons, "Add Tables...", this::addTables);
		button(buttons, "Add Custom Query...",
				() -> new SqlQueryDialog(this, getShell(), "Add Custom SQL Query", SyntaxType.SQL, false, "").open());
		button(buttons, "Remove", () -> {
			// The viewer and refreshState then bring the list, Import and the mapping view up to
			// date with the store.
			store.remove(viewer.getSelected());
			viewer.refresh();
			refreshState();
		});
		mapping = new OwnerView(area, this);
		mapping.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The mapping view follows the selection.
		viewer.tableViewer.addSelectionChangedListener(e -> mapping.show(viewer.getSelected()));
		return area;
	}

	private static void button(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Import starts disabled; refreshState enables it once a unit exists.
		createButton(parent, IDialogConstants.OK_ID, "Import", true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	private void addTables() {
		final List<CodeResult> tables = new ArrayList<>(TablePickerDialog.choose(getShell(), schemaSource.getDatabase(), true));
		if (!tables.isEmpty()) {
			// The units are added only in the success callback, after the columns were fetched; a
			// failed or cancelled fetch goes to the empty error callback and adds nothing. Each
			// table's unit goes to a collection named after the table.
			FutureCallbacks.addCallbackDirect(buildFuture(tables, List.of()), (Consumer<Void>) done -> {
				tables.forEach(table -> store.add(item(new TableValue(table), table.getTable())));
				viewer.refresh();
				refreshState();
			}, (Consumer<Throwable>) e -> { });
		}
	}

	/**
	 * Fetches the columns of the tables and queries, step by step in a progress dialog that can
	 * cancel it; the future has failed when it was cancelled.
	 */
	ListenableFuture buildFuture(final List tables, final List queries) {
		final SettableFuture<Void> future = SettableFuture.create();
		try {
			// Runs the fetch off the UI thread with a Cancel button; run returns only when the
			// fetch ends, so the future is settled before buildFuture returns.
			new ProgressMonitorDialog(getShell()).run(true, true, monitor -> {
				// One unit of work per table and per query, and each ended step adds one; for
				// example, two tables and one query make three.
				monitor.beginTask("Fetching the columns", tables.size() + queries.size());
				// A one-element array lets the listener reach the task it is passed to while that
				// task is being built.
				final SchemaFetchTask[] task = new SchemaFetchTask[1];
				task[0] = new SchemaFetchTask(schemaSource, tables, queries, new ConnectionEventListener() {
					@Override
					public String getName() {
						return "SQL metadata";
					}

					@Override
					public void onStatus(final String message) {
						monitor.subTask(message);
					}

					@Override
					public void onDisconnect() {
					}

					@Override
					public void onError(final String message, final boolean isAppFatal, final Throwable cause, final boolean isConnectionFatal) {
					}

					@Override
					public void begin(final String step) {
						monitor.subTask(step);
					}

					@Override
					public void succeed() {
						monitor.worked(1);
						// Cancel reaches the task only here, when a step ends.
						task[0].cancelled = monitor.isCanceled();
					}

					@Override
					public void fail() {
						// A failed step is counted like a finished one, so the bar still advances
						// and Cancel is still checked.
						succeed();
					}

					@Override
					public void complete() {
						monitor.done();
					}
				});
				try {
					task[0].call();
				} catch (InterruptedException e) {
					// The runnable may throw only these two checked types, so an interruption
					// passes on as it is and any other failure is wrapped.
					throw e;
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
			});
			future.set(null);
		} catch (InvocationTargetException | InterruptedException e) {
			// Both cases end in a failed future, which addTables ignores.
			future.setException(e);
		}
		return future;
	}

	/** The import unit of a custom query. */
	DataItem createItem(final String sql) {
		// A query unit gets "query" as its collection name.
		return item(new StringValue("query", sql), "query");
	}

	// A unit of the dataset's documents, each with a field per column, going to the collection.
	private DataItem item(final NodeValue value, final String collection) {
		// Each unit gets its own catalog, whose root item holds the table or query; the definition
		// starts from the root's dataset and gives each document a field per column.
		final ImportCatalog catalog = new ImportCatalog();
		final ColumnItem root = catalog.add(value);
		final QueryDefinition definition = new QueryDefinition(
				new JoinNode(new DatasetJoin(null, root.getDataset()), content(root.getDataset(), ContentType.OBJECT_WITH_AUTO_FIELDS)));
		return new DataItem(root, catalog, definition, collection);
	}

	/** What a dataset's documents or array elements hold: a field per column, nothing, or its last column's value. */
	ScalarArg content(final ParseFrame dataset, final ContentType type) {
		// Empty when the columns cannot be read.
		final List<t3.veltavio.value.CodeResult> columns = columns(dataset);
		// FINAL_VALUE takes the last column; for example, columns id, name and total give the
		// value of total. With no columns it falls through to an empty object.
		if (type == ContentType.FINAL_VALUE && !columns.isEmpty()) {
			final t3.veltavio.value.CodeResult last = columns.get(columns.size() - 1);
			return new ColumnNode(dataset.getName(), last.getName(), ExpressionEvaluator.defaultType(last.getColumnType()));
		}
		final CompoundNode object = new CompoundNode();
		// OBJECT_WITH_AUTO_FIELDS adds a field per column, in column order and named like the
		// column, so id and name give {id, name}; any other type leaves the object empty.
		if (type == ContentType.OBJECT_WITH_AUTO_FIELDS) {
			for (final t3.veltavio.value.CodeResult column : columns) {
				object.getArguments().add(new Pair<>(column.getName(),
						new ColumnNode(dataset.getName(), column.getName(), ExpressionEvaluator.defaultType(column.getColumnType()))));
			}
		}
		return object;
	}

	private List<t3.veltavio.value.CodeResult> columns(final ParseFrame dataset) {
		try {
			return schemaSource.columns(dataset);
		} catch (RuntimeException e) {
			return List.of();
		}
	}

	List<String> columnNames(final ParseFrame dataset) {
		return columns(dataset).stream().map(t3.veltavio.value.CodeResult::getName).collect(Collectors.toList());
	}

	/** The tables the units read. */
	List<CodeResult> knownTables() {
		// Takes every item of every unit's catalog, keeps the table items and lists each table
		// once.
		return store.stream().flatMap(item -> item.getCatalog().getItems().stream()).map(ColumnItem::getValue)
				.filter(TableValue.class::isInstance).map(value -> ((TableValue) value).getTable()).distinct().collect(Collectors.toList());
	}

	/** A table the user chooses from the SQL connection; null when cancelled. */
	CodeResult pickTable(final Shell shell) {
		// Only the first table chosen counts.
		return TablePickerDialog.choose(shell, schemaSource.getDatabase(), false).stream().findFirst().orElse(null);
	}

	void refreshState() {
		getButton(IDialogConstants.OK_ID).setEnabled(!store.isEmpty());
		mapping.show(viewer.getSelected());
	}

	/** Validates every unit, then runs each as a job that writes its documents into its collection. */
	@Override
	protected void okPressed() {
		// All units are checked before any job starts, so one bad unit stops the whole import; an
		// empty collection name also stops it, and then the message lists no errors.
		for (final DataItem item : store) {
			final ValidationResult result = new Validator(schemaSource).validate(item.getDefinition());
			if (result.hasErrors() || item.getText().isEmpty()) {
				ErrorDialogs.showWarning(getShell(), "SQL Import", "The import into \"" + item.getText() + "\" cannot run:\n"
						+ ((List<ValidationError>) result.getErrors()).stream().map(ValidationError::getMessage).collect(Collectors.joining("\n")));
				// The dialog stays open so the unit can be corrected.
				return;
			}
		}
		final AppWindow window = AppWindow.getInstance();
		for (final DataItem item : store) {
			// Each job reads through its own SqlSession built from the same info, because open()
			// closes the dialog's connection once the dialog returns.
			final SqlQuerySource source = new SqlQuerySource(new SqlSession(session.getInfo()), item.getDefinition(), new ExportOptions());
			final ImportSession sink = new ImportSession(target, database, item.getText(), item.getExportOption()) {
				@Override
				protected void prepareTargetCollection() {
					// Only OVERWRITE_EXISTING drops the collection when the target is prepared;
					// the other options leave its documents in place.
					if (item.getExportOption() == ExportOptionType.OVERWRITE_EXISTING) {
						targetCollection().drop();
					}
				}
			};
			// The observer gets a callback that refreshes the target database.
			window.getController().getDataTransfer().run("SQL Import", source.getDisplayString() + " to " + database + "." + item.getText(),
					new ImportPipeline(source, sink), window.transferObserver("SQL Import", () -> window.refreshDatabase(target, database)));
		}
		// Closes the dialog once every job has been handed over.
		super.okPressed();
	}
}
