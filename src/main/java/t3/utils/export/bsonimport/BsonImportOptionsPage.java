/*
 * Builds the tab that restores a mongodump folder into a target connection with mongorestore, and
 * turns its settings into a BsonFolderImportTask. The constructor lays out the target panel, the
 * folder row, the existing-collections combo and the option group, then calls reinitialize to read
 * what the installed tool supports. toTask fills the page's single BsonImportUnit from the
 * selected options and hands a copy of it to the task. validationErrors serves both isValid and
 * the error label, so the two always agree.
 */
package t3.utils.export.bsonimport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.task.BsonFolderImportTask;
import t3.utils.CommandOption;
import t3.utils.connman.Connection2;
import t3.utils.export.ExportOptionType;
import t3.utils.export.UnitList;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportUnitSource;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.widgets.tabs.DocumentSink;
import t3.workbench.editor.EditorContext;

/**
 * The tab of a mongorestore import of a mongodump folder: the target connection, the folder, what
 * happens to existing collections, and the options the installed mongorestore supports. Run
 * starts the "Import mongodump folder" task.
 */
public class BsonImportOptionsPage extends BsonImportOptionsBase {

	Combo combo;
	/**
	 * Combo entries follow the enum order, so the selection index equals this value's ordinal.
	 */
	ExportOptionType selectedType = ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH;
	private final BsonImportUnit unit = new BsonImportUnit();
	private final Text folderText;
	private final Label errors;

	public BsonImportOptionsPage(Composite parent, Connection2 target, String folder, DocumentSink sink) {
		super(parent, target);
		this.targetConnection = target;
		this.editor = () -> sink;
		this.context = new EditorContext(parent.getShell());
		this.bsonFormat = t3.workbench.editor.EditorFormat.BSON;
		setLayout(LayoutBuilder.create().build());
		createTargetPanel(this);
		Composite row = new Composite(this, SWT.NONE);
		row.setLayout(LayoutBuilder.create().columns(3).margins(0, 0).build());
		row.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		new Label(row, SWT.NONE).setText("mongodump folder:");
		folderText = new Text(row, SWT.BORDER);
		folderText.setText(folder);
		folderText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		// Any edit of the folder marks the page modified, so its state is checked again.
		folderText.addListener(SWT.Modify, e -> markModified());
		Button browse = new Button(row, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			String chosen = new DirectoryDialog(getShell()).open();
			if (chosen != null) {
				folderText.setText(chosen);
			}
		});
		new Label(row, SWT.NONE).setText("Existing collections:");
		combo = new Combo(row, SWT.READ_ONLY);
		Arrays.stream(ExportOptionType.values()).forEach(type -> combo.add(type.toLongDescription()));
		combo.select(selectedType.ordinal());
		combo.addSelectionListener(new ComboSelectionAdapter(this));
		// The options must exist before createOptionsGroup lays out their controls.
		initOptions();
		createOptionsGroup(this, 0, 0);
		errors = new Label(this, SWT.WRAP);
		errors.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(LayoutBuilder.create().columns(2).margins(0, 0).build());
		Button runButton = new Button(buttons, SWT.PUSH);
		runButton.setText("Run");
		runButton.addListener(SWT.Selection, e -> run());
		Button saveButton = new Button(buttons, SWT.PUSH);
		saveButton.setText("Save as Task");
		saveButton.addListener(SWT.Selection, e -> saveAsTask());
		// reinitialize reads the target's mongorestore and throws NoSuchElementException when none
		// is found. The half-built page then goes and the caller gets the exception.
		try {
			reinitialize();
		} catch (java.util.NoSuchElementException e) {
			dispose(); // no tab is left for a page without mongorestore
			throw e;
		}
		sink.setText("Import mongodump folder");
	}

	@Override
	protected void reinitialize() {
		// Without a target connection there is no tool to ask, so the options stay as initOptions
		// left them.
		if (getConnection() != null) {
			refreshToolInfo();
		}
	}

	@Override
	public List getSources() {
		// The page always has exactly one unit, the one toTask fills.
		return List.of(unit);
	}

	@Override
	protected boolean supportsArchive() {
		return false;
	}

	@Override
	protected boolean supportsFolder() {
		return true;
	}

	/** Whether the folder's dump is gzipped (its BSON files end in .bson.gz). */
	@Override
	protected boolean isGzipEnabled() {
		// Only the database subfolders are searched. For example, dump/shop/orders.bson.gz makes
		// this true, while a .bson.gz lying directly in dump does not. listFiles gives null when
		// the path is not a folder.
		File[] databases = new File(folderText.getText().trim()).listFiles(File::isDirectory);
		return databases != null && Arrays.stream(databases).anyMatch(db -> {
			String[] files = db.list((dir, name) -> name.endsWith(".bson.gz"));
			return files != null && files.length > 0;
		});
	}

	@Override
	public boolean isValid() {
		return getTargetId() != null && validationErrors().isEmpty();
	}

	private List<String> validationErrors() {
		// A missing target gives just its own message; otherwise the target panel's errors come
		// first.
		List<String> list = new ArrayList<>(getTargetId() == null ? List.of("Select the target connection.") : getTargetErrors());
		if (!new File(folderText.getText().trim()).isDirectory()) {
			list.add("Choose the mongodump folder.");
		}
		// validate gives "" when the oplog limit is not selected or its value is fine.
		String limit = oplogLimitOption.validate();
		if (!limit.isEmpty()) {
			list.add(limit);
		}
		return list;
	}

	@Override
	public void updateValidation() {
		// Validation can be triggered after the page is closed, when the label is already
		// disposed.
		if (!errors.isDisposed()) {
			errors.setText(String.join("\n", validationErrors()));
			layout(true, true);
		}
	}

	@Override
	public boolean canClose() {
		return true;
	}

	/** Saves the page's import as a task of the task manager, which runs it later. */
	void saveAsTask() {
		BsonFolderImportTask task = toTask();
		// An invalid task is dropped silently; the error label already shows why.
		if (task.isValid()) {
			app.eldanex.gui.TaskManagerDialog.addTask(task);
		}
	}

	/**
	 * The task of the page's settings: its unit imports into the target with the selected options
	 * (dropping the existing collections first when the combo says so).
	 */
	public BsonFolderImportTask toTask() {
		UUID target = getTargetId();
		// Only the target connection is set; the folder goes into the task instead of the unit.
		unit.setSource(new ImportUnitSource(target, null, null, null));
		// Clearing first keeps repeated toTask calls from piling up the same options twice.
		unit.getFormatOptions().getOptions().clear();
		List<CommandOption> options = new ArrayList<>(getSelectedOptions());
		options.addAll(getSelectedCollectionOptions());
		options.addAll(getSelectedDbOptions());
		// --drop is added only when the user has not already chosen it, so it appears at most
		// once.
		if (selectedType == ExportOptionType.OVERWRITE_EXISTING && options.stream().noneMatch(o -> o.getName().equals("--drop"))) {
			options.add(new CommandOption("--drop"));
		}
		options.forEach(unit.getFormatOptions()::addOption);
		// The task gets a copy, so later edits on the page do not change a task already saved.
		BsonFolderImportTask task = new BsonFolderImportTask("Import mongodump folder", new UnitList(List.of(unit.copy())));
		task.setSourceFolder(folderText.getText().trim());
		return task;
	}
}
