package app.eldanex.gui;

import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.task.IntelliShellScriptTask;
import app.utils.AppFeature;
import app.utils.DocResultSet;
import app.utils.NamedThread;
import app.utils.docsview.LiveCollectionView;
import t3.eldanex.gui.shell.script.model.IntelliShellJob;
import t3.eldanex.gui.shell.script.model.ScriptUnit;
import t3.utils.AppContext;
import t3.utils.codegen.MongoShellLanguage;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.editor.SyntaxType;
import t3.utils.execresult.AggregateQueryRedirect;
import t3.utils.execresult.ArrayResult;
import t3.utils.execresult.CollectionResult;
import t3.utils.execresult.ExecutionResult;
import t3.utils.execresult.FindQueryRedirect;
import t3.utils.execresult.QueryResultParser;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.props.ResultSource;
import t3.utils.shell.ShellRunner;
import t3.utils.shell.format.code.ShellCodeFormatter;
import t3.utils.shell.model.ShellCommand;
import t3.utils.shell.model.ShellOutput;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ImportJob;
import t3.utils.tree.TreeItem;
import t3.utils.widgets.editor.EditorWidget;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * IntelliShell: mongo shell code on a database of a connection, run in the MongoDB shell (Run,
 * F5 or Ctrl+Enter: the selected code, or all of it), formatted (Format) and saved as a task. The
 * results show in tabs below the code: the shell's raw output, then the documents and arrays read
 * from it; for a single find or aggregate statement (Query Assist), its documents page by page.
 */
public final class IntelliShellTab extends Composite {

	/** The most result tabs read from one output, besides the raw output's. */
	static final int MAX_RESULTS = 10;

	private final AppWindow window;
	private final Connection2 connection;
	private final String database;
	private final EditorWidget editor;
	private final CTabFolder results;
	private final ToolItem runItem;
	/**
	 * Created on the first Format and reused after that.
	 */
	private ShellCodeFormatter formatter;

	private IntelliShellTab(final Composite parent, final AppWindow window, final Connection2 connection, final String database) {
		super(parent, SWT.NONE);
		this.window = window;
		this.connection = connection;
		this.database = database;
		// Two columns: the title and the toolbar; the sash spans both.
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText(connection.getName() + " \u203a " + database);
		final ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		// Kept so run can disable it until the shell has finished.
		runItem = item(toolBar, "Run", "Run the selected code, or all of it (F5, Ctrl+Enter)", () -> run(null));
		item(toolBar, "Format", "Format the code", this::format);
		item(toolBar, "Save as Task", "Save the code as a task to run from the task manager", this::saveAsTask);
		final SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		editor = new EditorWidget(sash, SWT.BORDER, SyntaxType.JAVA_JSON, SWT.NONE);
		editor.getTextViewer().getTextWidget().setFont(JFaceResources.getTextFont());
		// A verify key listener sees the key before the text does; doit false keeps Enter from
		// adding a line.
		editor.getTextViewer().getTextWidget().addVerifyKeyListener(e -> {
			// MOD1 is Ctrl, or Command on macOS.
			if (e.keyCode == SWT.F5 || (e.keyCode == SWT.CR && (e.stateMask & SWT.MOD1) != 0)) {
				e.doit = false;
				run(null);
			}
		});
		results = new CTabFolder(sash, SWT.BOTTOM | SWT.BORDER);
		// The code takes 40 percent of the height and the results 60 percent.
		sash.setWeights(40, 60);
	}

	private static ToolItem item(final ToolBar toolBar, final String text, final String toolTip, final Runnable action) {
		final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(toolTip);
		item.addListener(SWT.Selection, e -> action.run());
		return item;
	}

	/**
	 * Opens a tab for the query (with its shell code), or for the tree node: on the collection's
	 * database with a find of it, on a database, or on the "test" database of a connection.
	 */
	static void openFor(final AppWindow window, final Object node) {
		// Tested in this order and the first match wins; a node without a connection falls through
		// to the message.
		if (node instanceof AbstractQuery query && query.getConnection() != null) {
			// The regex drops a leading use line and the space after it, e.g. "use shop\n
			// db.a.find()" gives "db.a.find()".
			final String code = new MongoShellLanguage().generateCode(query);
			// the tab runs on the query's database already
			open(window, query.getConnection(), query.getDatabase(), code.replaceFirst("^use [^\\n]*\\n\\s*", ""));
		} else if (node instanceof CollectionNode collection && collection.getConnection() != null) {
			open(window, collection.getConnection(), collection.getDatabaseName(), "db.getCollection(\"" + collection.getName() + "\").find({})");
		} else if (node instanceof ImportJob database && database.getConnection() != null) {
			open(window, database.getConnection(), database.getName(), "");
		} else if (node instanceof TreeItem item && item.getConnection() != null) {
			// Any other connected node opens on the "test" database.
			open(window, item.getConnection(), "test", "");
		} else {
			MessageDialogs.showMessage(window.getShell(), AppContext.getAppName(), "Please select a connection, database or collection in the connection tree.");
		}
	}

	/** Opens a tab on the database of the connection with the code in a new tab of the window. */
	static IntelliShellTab open(final AppWindow window, final Connection2 connection, final String database, final String code) {
		final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
		sink.setText("IntelliShell: " + database);
		final IntelliShellTab tab = new IntelliShellTab(window.getTabFolder(), window, connection, database);
		// The code is set before the tab is shown.
		tab.editor.setText(code);
		window.showTab(sink, tab);
		return tab;
	}

	public Connection2 getConnection() {
		return connection;
	}

	public EditorWidget getEditor() {
		return editor;
	}

	public CTabFolder getResults() {
		return results;
	}

	/**
	 * Runs the selected code, or all of it, then shows its results; onDone, if any, gets the
	 * shell's output and the error, also one the shell reported.
	 */
	public void run(final BiConsumer<String, Throwable> onDone) {
		// A blank or whitespace-only selection runs the whole text.
		final String selected = editor.getTextViewer().getTextWidget().getSelectionText();
		final ShellCommand command = new ShellCommand(selected.isBlank() ? editor.getText() : selected);
		runItem.setEnabled(false);
		window.setStatus("Running the shell...");
		// The shell runs off the UI thread so the window stays responsive.
		new NamedThread(() -> {
			ShellOutput output = null;
			Throwable error = null;
			try {
				// Any exception is kept and reported on the UI thread.
				output = ShellRunner.run(connection.getConnectionInfo(), database, command.getCommandText());
			} catch (final Exception e) {
				Logger.error(e, "The shell can't be run");
				error = e;
			}
			final ShellOutput shown = output;
			final Throwable failure = error;
			window.runOnUi(() -> {
				// The tab may be closed while the shell runs; then nothing is shown and onDone is
				// not called.
				if (isDisposed()) {
					return;
				}
				runItem.setEnabled(true);
				window.setStatus("");
				if (failure != null) {
					MessageDialogs.showError(getShell(), "IntelliShell", "The MongoDB shell (" + ShellRunner.getProgram()
							+ ") can't be run; its program is set in Preferences, MongoDB tools.", failure);
				} else {
					showResults(command, shown);
				}
				if (onDone != null) {
					// A run failure comes first; otherwise the shell's reported error is wrapped
					// in an IllegalStateException, and no error gives null.
					onDone.accept(shown == null ? null : shown.getText(),
							failure != null || shown.getError() == null ? failure : new IllegalStateException(shown.getError()));
				}
			});
		}, "IntelliShell").start();
	}

	/** Shows the results read from the output, each in a tab, in place of the former ones. */
	void showResults(final ShellCommand command, final ShellOutput output) {
		// Disposing a CTabItem leaves its control in place, so both are disposed.
		for (final CTabItem item : results.getItems()) {
			item.getControl().dispose();
			item.dispose();
		}
		// Parser warnings open as dialogs on this tab's shell.
		final List<ExecutionResult> parsed = QueryResultParser.parseResults(true, command, output, connection, MAX_RESULTS,
				(title, message) -> MessageDialogs.showWarning(getShell(), (String) title, (String) message));
		for (final ExecutionResult result : parsed) {
			// Query Assist tabs load the query themselves rather than the output's documents.
			if (result instanceof FindQueryRedirect find) {
				documentsTab("Query Assist: " + find.getFindQuery().getCollection()).loadQuery(connection, find.getFindQuery());
			} else if (result instanceof AggregateQueryRedirect aggregate) {
				documentsTab("Query Assist: " + aggregate.getAggregateQuery().getCollection()).loadQuery(connection, aggregate.getAggregateQuery());
			} else if (result instanceof CollectionResult documents) {
				showDocuments(documents.getDocuments());
			} else if (result instanceof ArrayResult array) {
				// each element that is an object is shown as a document, any other as a field of one
				final List<BsonEntry> documents = array.getArrayField().getElements().stream().map(element -> {
					final BsonEntry document = new BsonEntry();
					// For example, [{a: 1}, 5] gives two documents: one with field a, and one
					// holding 5 alone.
					if (element instanceof ColumnId object) {
						object.getFields().forEach(document::add);
					} else {
						document.add(element);
					}
					return document;
				}).toList();
				showDocuments(documents);
			} else {
				final StyledText text = new StyledText(results, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
				text.setFont(JFaceResources.getTextFont());
				text.setText(result.getShellOutput().getText());
				tab("Raw Shell Output", text);
			}
		}
		// the first result read from the output, else the raw output (or the Query Assist tab)
		results.setSelection(Math.min(1, results.getItemCount() - 1));
	}

	private void showDocuments(final List documents) {
		final DocResultSet set = new DocResultSet();
		set.addRecords(documents);
		// Titled by the tab count before it is added, e.g. "Result 1" after the raw output tab.
		final LiveCollectionView view = documentsTab("Result " + results.getItemCount());
		// Results read from shell output are shown read only.
		view.setReadOnly(true, true);
		view.showResults(set, true);
	}

	private LiveCollectionView documentsTab(final String title) {
		final LiveCollectionView view = new LiveCollectionView(results, () -> "intellishell", window.getController(), connection,
				ResultSource.TREE_VIEW, AppFeature.INTELLISHELL);
		tab(title, view);
		return view;
	}

	private void tab(final String title, final Control control) {
		final CTabItem item = new CTabItem(results, SWT.NONE);
		item.setText(title);
		item.setControl(control);
	}

	/** Formats the code with TypeScript's formatter; the caret stays at its place in the code. */
	public void format() {
		if (formatter == null) {
			formatter = new ShellCodeFormatter();
		}
		formatter.format(editor);
	}

	/** Asks for a name and saves the code as an IntelliShell script task of the task manager. */
	void saveAsTask() {
		final InputDialog dialog = new InputDialog(getShell(), "Save as Task", "Name of the task:", "IntelliShell Script", null);
		// Cancel saves nothing; with no validator any name is taken.
		if (dialog.open() == Window.OK) {
			// The task keeps the connection's id, the database and the whole code, not only the
			// selection.
			final IntelliShellJob job = new IntelliShellJob(List.of(new ScriptUnit(connection.getConnectionInfo().getId(), database, editor.getText())));
			TaskManagerDialog.addTask(IntelliShellScriptTask.create(dialog.getValue(), job));
			window.setStatus("The task \"" + dialog.getValue() + "\" is saved; the task manager runs it.");
		}
	}
}
