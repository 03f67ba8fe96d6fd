/*
 * Dispatches a saved task by its type to one of three paths, and each path ends by re-enabling the
 * task and reporting output and error to the callback on the UI thread. Script units run in order,
 * either on a named worker thread or chained through each tab's completion handler. Both script
 * paths collect text in one StringBuilder and stop at the first error. A folder import instead
 * builds one argument list per unit, keyed by the unit's location text, and queues them all as a
 * single transfer job that re-enables the task and reports once the job ends.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.task.BsonFolderImportTask;
import app.task.IntelliShellScriptTask;
import app.task.Task;
import app.utils.NamedThread;
import t3.eldanex.gui.shell.script.model.ScriptUnit;
import t3.mongotools.ToolFlag;
import t3.mongotools.ToolInfo;
import t3.tasks.ImportFlag;
import t3.tasks.ImportOptions;
import t3.utils.CommandOption;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.importer.ImportJob;
import t3.utils.layout.LayoutUtils;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.output.CodeResult;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.shell.ShellRunner;
import t3.utils.shell.model.ShellOutput;
import t3.utils.tasks.callback.TaskVisitor;
import t3.utils.tooling.ToolLocator;

/**
 * Runs saved tasks. An IntelliShell script runs its units one after the other, each on its
 * connection's shell, in the background or in an IntelliShell tab (the script tab) that shows its
 * code and results. A mongodump folder import runs as a job of the transfer queue: mongorestore once
 * a unit, into the unit's target connection; what it reported is shown when it has ended. While a
 * task runs, what shows its work is disabled (Task.setEnabled); the callback, if any, hears on the
 * UI thread how it ended.
 */
public final class TaskRunner {

	/**
	 * Created once when the class loads and handed out by getInstance; the private constructor
	 * keeps other code from making more.
	 */
	private static final TaskRunner instance = new TaskRunner();

	private TaskRunner() {
	}

	public static TaskRunner getInstance() {
		return instance;
	}

	/** Runs the task in the background. */
	public void run(final TaskVisitor callback, final Task task) {
		run(callback, task, false);
	}

	/**
	 * The import type is checked first, so a BsonFolderImportTask ignores showInScriptTab; any
	 * other non-script type goes straight to finished with null output and an
	 * UnsupportedOperationException.
	 */
	public void run(final TaskVisitor callback, final Task task, final boolean showInScriptTab) {
		if (task instanceof BsonFolderImportTask bson) {
			runBsonImport(callback, bson);
			return;
		}
		if (!(task instanceof IntelliShellScriptTask script)) {
			finished(callback, task, null, new UnsupportedOperationException(task.getLabel() + " tasks can't run in this version."));
			return;
		}
		final List<ScriptUnit> units = script.getScriptJob().getUnits();
		if (showInScriptTab) {
			runInTab(callback, script, units, 0, new StringBuilder());
			return;
		}
		// Disabled on the calling thread before the worker starts; finished re-enables it
		// whichever way the loop ends.
		task.setEnabled(false);
		new NamedThread(() -> {
			final StringBuilder output = new StringBuilder();
			try {
				for (final ScriptUnit unit : units) {
					// connect throws for a unit whose connection can't be opened, and that
					// exception reaches the catch below along with the output gathered so far.
					final ShellOutput result = ShellRunner.run(connect(unit).getConnectionInfo(), unit.getDatabase(), unit.getScript());
					output.append(result.getText());
					// The error becomes an exception only after its text is appended, so the
					// failing unit's output still reaches the callback and later units are
					// skipped; with three units and an error in the second, output holds the text
					// of units one and two.
					if (result.getError() != null) {
						throw new IllegalStateException(result.getError());
					}
				}
				finished(callback, task, output.toString(), null);
			} catch (final Exception e) {
				finished(callback, task, output.toString(), e);
			}
		}, "Task " + task.getName()).start();
	}

	/** Runs the unit and the ones after it, each in a tab of its own. */
	private void runInTab(final TaskVisitor callback, final IntelliShellScriptTask task, final List<ScriptUnit> units, final int index,
			final StringBuilder output) {
		// The recursion ends here only after every unit has succeeded, so the error is null; an
		// empty unit list finishes at once with empty output.
		if (index == units.size()) {
			finished(callback, task, output.toString(), null);
			return;
		}
		final ScriptUnit unit = units.get(index);
		final IntelliShellTab tab;
		try {
			// An IllegalStateException from connect stops the chain before this unit's tab or any
			// later one opens.
			tab = IntelliShellTab.open(AppWindow.getInstance(), connect(unit), unit.getDatabase(), unit.getScript());
		} catch (final IllegalStateException e) {
			finished(callback, task, output.toString(), e);
			return;
		}
		tab.setData("job", task.getScriptJob());
		// Disabled again for each unit, because the previous unit's success handler re-enabled the
		// task before recursing.
		task.setEnabled(false);
		// The handler runs when the tab's run ends and carries the chain forward, so each unit's
		// tab opens only after the previous unit reported no error, and the shared StringBuilder
		// keeps the text of all of them.
		tab.run((text, error) -> {
			output.append(text == null ? "" : text);
			if (error != null) {
				finished(callback, task, output.toString(), error);
			} else {
				task.setEnabled(true);
				runInTab(callback, task, units, index + 1, output);
			}
		});
	}

	/**
	 * Every unit's command is built before anything runs, so a missing connection in any unit ends
	 * the task through finished and no job is queued.
	 */
	private void runBsonImport(final TaskVisitor callback, final BsonFolderImportTask bson) {
		final AppWindow window = AppWindow.getInstance();
		final Map<String, String> commands = new LinkedHashMap<>();
		boolean gzip = false;
		for (final BsonImportUnit unit : (List<BsonImportUnit>) bson.getImportUnits()) {
			final Connection2 target = ConnectionManager.getInstance().getConnection(unit.getSource().getConnectionId(), true);
			if (target == null) {
				finished(callback, bson, null, new IllegalStateException("The connection of the task is not known or can't be opened."));
				return;
			}
			final ToolInfo tool = new ToolLocator(ResultSourceRegistry.getInstance()).locate(window.getShell(), target.getConnectionInfo()).orElse(null);
			// With no tool found, the method returns with no job queued and no call to finished.
			if (tool == null) {
				return;
			}
			// Each command is the tool path, then the URI flag with the target's URI, then the
			// unit's format options, then the folder flag, all joined with newlines; a unit with
			// one option gives four lines.
			final List<String> args = new ArrayList<>(List.of(tool.getPath().toString(), ToolFlag.URI.getFlag() + "=" + target.getConnectionInfo().toUri(true)));
			for (final CommandOption option : unit.getFormatOptions().getOptions()) {
				args.add(option.hasValue() ? option.getName() + "=" + option.getValue() : option.getName());
				// The check is OR-ed across units, so one unit with --gzip among its options makes
				// the whole job use gzip.
				gzip |= "--gzip".equals(option.getName());
			}
			args.add(ToolFlag.DIR.getFlag() + "=" + bson.getSourceFolder());
			// In a LinkedHashMap, commands keep the units' order; two units with the same location
			// text leave only the later command, in the first one's position.
			commands.put(unit.getSource().getLocationText(), String.join("\n", args));
		}
		final CodeResult result = new CodeResult(bson.getLabel());
		final ImportJob job = new ImportJob(gzip ? new ImportOptions(ImportFlag.GZIP) : new ImportOptions(), result, commands);
		final DataTransferManager transfers = window.getController().getDataTransfer();
		// Disabled only once every command has been built.
		bson.setEnabled(false);
		JobsDialog.show(window.getShell(), transfers);
		// The body runs on the transfer queue's thread; a failure of job.run is turned into an
		// error message in result instead of escaping, so the result text is still stored and
		// shown.
		transfers.getJobs().builder().title(bson.getLabel()).description(bson.getSourceFolder()).task(handle -> {
			try {
				job.run(handle);
			} catch (final Exception e) {
				result.appendMessage(e.getMessage(), app.utils.docsview.MessageStyle.ERROR);
			}
			final String text = result.getText();
			transfers.putResult(handle, text);
			// Re-enabling, the callback and the message dialog are posted here rather than through
			// finished; when the result has errors, the callback's error carries the whole result
			// text.
			LayoutUtils.runOnUiThread(() -> {
				bson.setEnabled(true);
				if (callback != null) {
					callback.finished(bson, text, result.hasErrors() ? new IllegalStateException(text) : null);
				}
				MessageDialogs.showMessage(window.getShell(), bson.getLabel(), text);
			});
			// Thrown after the result is stored and the UI work posted, so the queue sees the job
			// as failed while the user still gets the text.
			if (result.hasErrors()) {
				throw new IllegalStateException(text);
			}
		}).start();
	}

	/** The open connection of the unit, connected now when it is not open. */
	private static Connection2 connect(final ScriptUnit unit) {
		// Passing true asks the manager to open the connection when it is not open; null means it
		// is unknown or couldn't be opened.
		final Connection2 connection = ConnectionManager.getInstance().getConnection(unit.getConnectionId(), true);
		if (connection == null) {
			throw new IllegalStateException("The connection of the task is not known or can't be opened.");
		}
		return connection;
	}

	/**
	 * setEnabled runs on whichever thread calls finished, which is the worker on the background
	 * path; only the callback is posted to the UI thread, and a null callback leaves just the
	 * re-enabling.
	 */
	private static void finished(final TaskVisitor callback, final Task task, final String output, final Throwable error) {
		task.setEnabled(true);
		AppWindow.getInstance().runOnUi(() -> {
			if (callback != null) {
				callback.finished(task, output, error);
			}
		});
	}
}
