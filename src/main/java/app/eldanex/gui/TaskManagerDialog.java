/*
 * Lists the saved tasks in a table and lets the user run, delete, or edit the script of the
 * selected one, keeping the list as XML in the data directory. The task list and the last-run map
 * are static, so they outlive the dialog and are shared by every instance. getTasks loads the file
 * on first use, and every save rewrites the whole list. Button presses act on the table selection.
 * Run callbacks store their outcome in lastRuns and refresh the table and details if the dialog is
 * still open. The details side is rebuilt on each selection change.
 */
package app.eldanex.gui;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import app.task.IntelliShellScriptTask;
import app.task.Task;
import app.utils.AppPaths;
import t3.eldanex.gui.document.EditableDocument;
import t3.eldanex.gui.shell.script.model.ScriptUnit;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.StateTree;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.script.editor.ShellScriptPanel;
import t3.utils.tasks.callback.TaskVisitor;

/**
 * The task manager: the saved tasks with their kind and last run. Run runs the selected task in
 * the background, Run in Script Tab in an IntelliShell tab; a script task's code is shown in a Shell
 * Script panel, where Save Script keeps it changed; Delete removes the task. The tasks are kept in
 * the data directory (tasks.xml).
 */
public final class TaskManagerDialog extends Dialog {

	/**
	 * Custom button ids start at CLIENT_ID so they don't collide with the standard JFace ids such
	 * as CLOSE_ID.
	 */
	static final int RUN = IDialogConstants.CLIENT_ID;
	static final int RUN_IN_TAB = IDialogConstants.CLIENT_ID + 1;
	static final int SAVE_SCRIPT = IDialogConstants.CLIENT_ID + 2;
	static final int DELETE = IDialogConstants.CLIENT_ID + 3;

	/**
	 * Stays null until getTasks first reads the file.
	 */
	private static List<Task> tasks;
	/** Whether the saved tasks file couldn't be read, so it is kept aside before the next save. */
	private static boolean unreadable;
	/** How each task's last run ended, and what it printed, in this session. */
	private static final Map<Task, String[]> lastRuns = new HashMap<>();

	private TableViewer table;
	private Composite details;
	private ShellScriptPanel scriptPanel;

	public TaskManagerDialog(final Shell parent) {
		super(parent);
		// Modeless and not blocking: open returns at once, and the main window stays usable while
		// tasks run.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
		setBlockOnOpen(false);
	}

	/** The saved tasks, read from their file the first time. */
	static synchronized List<Task> getTasks() {
		if (tasks == null) {
			tasks = new ArrayList<>();
			// A missing file just gives an empty list.
			if (Files.exists(getFile())) {
				try (Reader in = Files.newBufferedReader(getFile(), StandardCharsets.UTF_8)) {
					// Each record is turned back into a state source and then into a holder. Only
					// holders that are Tasks are kept; a null source or any other holder is
					// skipped.
					for (final Object record : (List<?>) new XStream().fromXML(in)) {
						final AttributeSource source = StateTree.fromRecord((Map<String, Object>) record);
						if (source != null && source.createHolder(null) instanceof Task task) {
							tasks.add(task);
						}
					}
				} catch (final IOException | RuntimeException e) {
					// Tasks read before the failure stay in the list.
					unreadable = true;
					Logger.warn(e, "The saved tasks can't be read from " + getFile());
				}
			}
		}
		return tasks;
	}

	/** Saves a new task with the others. */
	public static synchronized void addTask(final Task task) {
		// Going through getTasks loads the file before the new task is appended; otherwise the
		// save would replace the saved tasks with this one alone.
		getTasks().add(task);
		saveTasks();
	}

	static Path getFile() {
		return AppPaths.getDataDirectory().resolve("tasks.xml");
	}

	private static synchronized void saveTasks() {
		final List<Map<String, Object>> records = new ArrayList<>();
		// The file is rewritten from the whole current list, each task's serial form turned into a
		// plain record.
		getTasks().forEach(task -> records.add(StateTree.toRecord(task.toSerialForm())));
		try {
			Files.createDirectories(getFile().getParent());
			if (unreadable) {
				AppPaths.keepUnreadable(getFile());
				// Cleared so the old file is kept aside once, not on every save.
				unreadable = false;
			}
			try (Writer out = Files.newBufferedWriter(getFile(), StandardCharsets.UTF_8)) {
				new XStream().toXML(records, out);
			}
		} catch (final IOException e) {
			// A write failure is only logged, and the list in memory keeps its changes.
			Logger.error(e, "The tasks can't be saved to " + getFile());
		}
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Task Manager");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(900, 600);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		final SashForm sash = new SashForm(area, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table = new TableViewer(sash, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.getTable().setHeaderVisible(true);
		column("Name", 160, Task::getName);
		column("Type", 130, Task::getLabel);
		// Empty until the task has run in this session, since lastRuns is not saved.
		column("Last Run", 140, task -> lastRuns.containsKey(task) ? lastRuns.get(task)[0] : "");
		table.setContentProvider(ArrayContentProvider.getInstance());
		// The input is the shared list itself, so additions and removals appear after
		// table.refresh().
		table.setInput(getTasks());
		table.addSelectionChangedListener(e -> showDetails());
		details = new Composite(sash, SWT.NONE);
		details.setLayout(new GridLayout(1, false));
		sash.setWeights(45, 55);
		return area;
	}

	private void column(final String title, final int width, final Function<Task, String> text) {
		final TableViewerColumn column = new TableViewerColumn(table, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(ColumnLabelProvider.createTextProvider(task -> text.apply((Task) task)));
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, RUN, "Run", false);
		createButton(parent, RUN_IN_TAB, "Run in Script Tab", false);
		createButton(parent, SAVE_SCRIPT, "Save Script", false);
		createButton(parent, DELETE, "Delete", false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	private Task getSelected() {
		return (Task) ((IStructuredSelection) table.getSelection()).getFirstElement();
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// Read before the Close check, so Close works with or without a selection.
		final Task task = getSelected();
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else if (task == null) {
			MessageDialogs.showMessage(getShell(), "Task Manager", "Please select a task.");
		} else if ((buttonId == RUN || buttonId == RUN_IN_TAB) && task.confirmExecution(getShell())) {
			// The task is shown as running at once; the callback later replaces this entry.
			lastRuns.put(task, new String[] { "Running...", "" });
			table.refresh();
			final TaskVisitor callback = (done, output, error) -> {
				// For example, a success at 14:05:09.731 stores {"Succeeded at 14:05:09", output};
				// a failure stores the error message followed by the output, with a null output
				// shown as empty.
				lastRuns.put(done, new String[] { (error == null ? "Succeeded at " : "Failed at ") + LocalTime.now().truncatedTo(ChronoUnit.SECONDS),
						error == null ? output : error.getMessage() + "\n" + (output == null ? "" : output) });
				// The callback can arrive after the dialog has closed; then only lastRuns is
				// updated, and the next dialog shows it.
				if (!table.getTable().isDisposed()) {
					table.refresh();
					showDetails();
				}
			};
			// Run in Script Tab behaves differently only for script tasks; any other task falls
			// back to a plain execute.
			if (buttonId == RUN_IN_TAB && task instanceof IntelliShellScriptTask script) {
				script.executeWith(callback, true);
			} else {
				task.execute(callback);
			}
		} else if (buttonId == SAVE_SCRIPT && task instanceof IntelliShellScriptTask script && scriptPanel != null) {
			// Only the first script unit is written back, the same unit that showDetails puts in
			// the panel.
			script.getScriptJob().getUnits().get(0).setScript(scriptPanel.toDocument().getText());
			saveTasks();
			// Rebuilds the panel from the script just saved.
			showDetails();
		} else if (buttonId == DELETE && MessageDialogs.confirm(getShell(), "Delete Task", "Delete the task \"" + task.getName() + "\"?")) {
			getTasks().remove(task);
			saveTasks();
			table.refresh();
			showDetails();
		}
	}

	/** Shows the selected task: its script, its description and what its last run printed. */
	private void showDetails() {
		// The old widgets and panel reference are cleared first, so Save Script can never write
		// another task's panel.
		for (final Control child : details.getChildren()) {
			child.dispose();
		}
		scriptPanel = null;
		final Task task = getSelected();
		if (task == null) {
			return;
		}
		// A script panel appears only for a script task with at least one unit.
		if (task instanceof IntelliShellScriptTask script && !script.getScriptJob().getUnits().isEmpty()) {
			final ScriptUnit unit = script.getScriptJob().getUnits().get(0);
			final EditableDocument document = new EditableDocument(unit.getScript(), Instant.now());
			// UUID.fromString throws IllegalArgumentException if the task id is not in UUID form.
			document.setDocumentId(UUID.fromString(task.getId()));
			document.setCollectionId(unit.getConnectionId());
			scriptPanel = new ShellScriptPanel(details, document);
		}
		final Text description = new Text(details, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final String[] lastRun = lastRuns.get(task);
		description.setText(task.describe() + (lastRun == null ? "" : "\nLast run: " + lastRun[0] + "\n" + lastRun[1]));
		// Lays out the newly created children, which would otherwise not be sized.
		details.layout(true, true);
	}
}
