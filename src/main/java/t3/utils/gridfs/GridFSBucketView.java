/*
 * Shows the files of one GridFS bucket in an SWT table and works on them through the MongoDB
 * driver's GridFSBucket. reloadFiles reads every file, sorted by ORDER, into a fresh
 * GridFSFileList; setFileList stores that list, and refresh rebuilds one table row per entry, so
 * row i shows fileList.files.get(i) and carries it as its item data. The buttons call the prompt
 * methods through addButton, which shows any RuntimeException in an error box, so the prompts wrap
 * their IOExceptions. Field edits and synchronisation go to the AppController, with this view
 * passed as the GridFSView that offers the add, remove, select and progress methods.
 */
package t3.utils.gridfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.OptionDialogResult;

/**
 * The files of one GridFS bucket in a table, with buttons to upload, download, rename and delete
 * files, to edit or remove a file's field and to synchronise the bucket with others. Opened from
 * the bucket's node in the connection tree.
 */
public class GridFSBucketView extends Composite implements GridFSView {

	/** The order in which the bucket's files are listed: by name. */
	public static final Document ORDER = new Document(GridFSField.NAME.toString(), 1).append("_id", 1);

	/**
	 * The bucket's database comes from this connection, which is also passed to the controller for
	 * field edits and synchronisation.
	 */
	private final Connection2 connection;
	private final String databaseName, bucketName;
	private final GridFSBucket bucket;
	private final Table table;
	private final ProgressBar progress;
	/**
	 * Null until the constructor's reloadFiles runs. setFileList replaces it whole, and
	 * clearFiles, addFile and removeFile change it in place.
	 */
	private GridFSFileList fileList;

	public GridFSBucketView(Composite parent, Connection2 connection, String databaseName, String bucketName) {
		super(parent, SWT.NONE);
		this.connection = connection;
		this.databaseName = databaseName;
		this.bucketName = bucketName;
		bucket = GridFSBuckets.create(connection.getDatabase(databaseName), bucketName);
		// Eight columns, one per button, so the buttons share one row while the table and the
		// progress bar each span all eight.
		setLayout(new GridLayout(8, false));

		// MULTI lets several files be downloaded or deleted at once, and FULL_SELECTION highlights
		// whole rows.
		table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 8, 1));
		for (final String title : new String[] {"Name", "Size", "Upload date", "Metadata"}) {
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(200);
		}

		addButton("Upload...", this::promptUpload);
		addButton("Download...", this::promptDownload);
		addButton("Rename...", this::promptRename);
		addButton("Delete", this::promptDelete);
		addButton("Refresh", this::reloadFiles);
		// true sets the chosen field and false removes it; the flag also picks which controller
		// call is made.
		addButton("Edit Field...", () -> promptField(true));
		addButton("Remove Field...", () -> promptField(false));
		addButton("Synchronize...", this::promptSync);
		progress = new ProgressBar(this, SWT.HORIZONTAL);
		progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));

		// Fills the table right away and makes fileList non-null, which getFiles, refresh and the
		// other list methods depend on.
		reloadFiles();
	}

	/**
	 * Opens the bucket's files in a window of their own.
	 */
	public static GridFSBucketView open(Shell parent, Connection2 connection, String databaseName, String bucketName) {
		final Shell shell = new Shell(parent, SWT.SHELL_TRIM);
		shell.setText("GridFS bucket " + databaseName + "." + bucketName);
		shell.setLayout(new FillLayout());
		final GridFSBucketView view = new GridFSBucketView(shell, connection, databaseName, bucketName);
		shell.setSize(950, 450);
		shell.open();
		return view;
	}

	/**
	 * Buttons are created in call order, so each one fills the next cell of the grid row under the
	 * table.
	 */
	private void addButton(String text, Runnable action) {
		final Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, event -> {
			// An unchecked exception is logged and shown in a box instead of escaping the SWT
			// listener, so an action must wrap any checked exception itself.
			try {
				action.run();
			} catch (RuntimeException e) {
				Logger.error(e);
				MessageDialog.openError(getShell(), "GridFS", e.getMessage());
			}
		});
	}

	/**
	 * The files as listed, in table order.
	 */
	public List<GridFSFileInfo> getFiles() {
		// Returns a new list, so callers can't change the list the table mirrors; the file infos
		// themselves are still shared.
		return new ArrayList<>(fileList.files);
	}

	/**
	 * The files selected in the table.
	 */
	public List<GridFSFileInfo> getSelectedFiles() {
		// Each selected row's data is the GridFSFileInfo that refresh attached to it.
		final List<GridFSFileInfo> selected = new ArrayList<>();
		for (final TableItem item : table.getSelection())
			selected.add((GridFSFileInfo) item.getData());
		return selected;
	}

	public void upload(List<File> files) throws IOException {
		try {
			for (int i = 0; i < files.size(); i++) {
				final File file = files.get(i);
				try (InputStream in = new FileInputStream(file)) {
					// The bucket stores the bare file name, without its local directory.
					bucket.uploadFromStream(file.getName(), in);
				}
				// Multiplying before dividing keeps the percentage. For 3 files this gives 33, 66
				// and 100, whereas dividing 1 by 3 first would give 0. An empty list never reaches
				// this line.
				setProgress((i + 1) * 100 / files.size());
			}
		} finally {
			// Runs even when an upload fails, so the table shows the files stored before the
			// failure; the IOException still propagates.
			reloadFiles();
		}
	}

	public void download(GridFSFileInfo file, File directory) throws IOException {
		// Only the last part of the stored name is used, so docs/a.txt is written as a.txt in the
		// chosen directory. FileOutputStream replaces any existing file with that name.
		try (OutputStream out = new FileOutputStream(new File(directory, new File(file.getName()).getName()))) {
			// The id is handed to the driver as a BsonValue, so getId must return one or the cast
			// fails.
			bucket.downloadToStream((BsonValue) file.getId(), out);
		}
	}

	public void rename(GridFSFileInfo file, String newName) {
		bucket.rename((BsonValue) file.getId(), newName);
		// Updates the passed object for the caller, since reloadFiles below replaces every entry
		// in the list anyway.
		file.setName(newName);
		reloadFiles();
	}

	public void delete(GridFSFileInfo file) {
		bucket.delete((BsonValue) file.getId());
		// Drops just this entry, matched through the list's remove (by equals), instead of reading
		// the bucket again.
		removeFile(file);
	}

	private void promptUpload() {
		final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		if (dialog.open() == null)
			return;
		final List<File> files = new ArrayList<>();
		// getFileNames gives bare names relative to getFilterPath, so each name is joined to that
		// directory.
		for (final String name : dialog.getFileNames())
			files.add(Paths.get(dialog.getFilterPath(), name).toFile());
		try {
			upload(files);
		} catch (IOException e) {
			// Rethrown unchecked so that addButton's handler logs it and shows it.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void promptDownload() {
		final List<GridFSFileInfo> selected = getSelectedFiles();
		if (selected.isEmpty())
			return;
		final String directory = new DirectoryDialog(getShell()).open();
		if (directory == null)
			return;
		try {
			// Files are written one after another. The first failure stops the loop, and files
			// already written stay on disk.
			for (final GridFSFileInfo file : selected)
				download(file, new File(directory));
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void promptRename() {
		final List<GridFSFileInfo> selected = getSelectedFiles();
		// Renaming needs exactly one selected row; with zero or several rows selected nothing
		// happens.
		if (selected.size() != 1)
			return;
		// The validator keeps OK disabled while the text is empty, but a name of spaces only still
		// passes.
		final InputDialog dialog = new InputDialog(getShell(), "Rename File", "New name", selected.get(0).getName(),
				text -> text.isEmpty() ? "The name must not be empty." : null);
		if (dialog.open() == Window.OK)
			rename(selected.get(0), dialog.getValue());
	}

	private void promptDelete() {
		final List<GridFSFileInfo> selected = getSelectedFiles();
		if (selected.isEmpty() || !MessageDialog.openConfirm(getShell(), "Delete Files",
				"Delete " + selected.size() + " file(s) from the bucket?"))
			return;
		// The selection was read before the loop, so removing entries while deleting doesn't
		// disturb it; each delete redraws the table.
		for (final GridFSFileInfo file : selected)
			delete(file);
	}

	/**
	 * Asks for a field (and its new value) of the selected file and has the controller set or
	 * remove it, on this file or on all files of the bucket.
	 */
	private void promptField(boolean set) {
		// -1 means nothing is selected, and when several rows are selected only this one index is
		// used.
		final int row = table.getSelectionIndex();
		if (row < 0)
			return;
		// The row index works directly on fileList.files because refresh builds the rows in list
		// order.
		final GridFSFieldDialog dialog = new GridFSFieldDialog(getShell(), set, (GridFSFileInfo) fileList.files.get(row));
		if (dialog.open() != Window.OK)
			return;
		final AppController controller = AppWindow.getCore().getController();
		// The controller gets this view, the value (always null for a removal), the all-files
		// flag, the row and the list's pageStart. A false result leads to the warning below.
		final boolean done = set
				? controller.updateFieldOption(connection, databaseName, bucketName, this, dialog.value, dialog.allFiles, row,
						fileList.pageStart, dialog.field, 0)
				: controller.removeFieldOption(connection, databaseName, bucketName, this, null, dialog.allFiles, row,
						fileList.pageStart, dialog.field, 0);
		if (!done)
			MessageDialog.openWarning(getShell(), "GridFS", "No file was changed.");
	}

	/**
	 * Asks for the buckets to synchronise with this one and how, then has the controller do it (or
	 * only select the files it would copy).
	 */
	private void promptSync() {
		// isBlank rejects an empty text and one made only of spaces.
		final InputDialog targets = new InputDialog(getShell(), "Synchronize Bucket", "Target buckets (comma-separated)", "",
				text -> text.isBlank() ? "Name at least one bucket." : null);
		if (targets.open() != Window.OK)
			return;
		// Button 0 is Synchronize (the default), 1 is Dry Run and 2 is Cancel. Option 0 copies
		// only the missing files, and option 1 is the full mode.
		final OptionDialogResult how = MessageDialogs.openOptionDialog(getShell(), "Synchronize Bucket",
				"Copy the files of " + bucketName + " to " + targets.getValue() + "?", MessageDialog.QUESTION,
				new String[] {"Synchronize", "Dry Run", "Cancel"}, 0, "Mode",
				new String[] {"Copy the missing files", "Full: also replace changed files and delete extra files"}, 0);
		// Any other button index, Cancel included, does nothing. The names are split at commas
		// together with the spaces around them, so "b1 , b2,b3" gives b1, b2 and b3.
		if (how.buttonIndex == 0 || how.buttonIndex == 1)
			AppWindow.getCore().getController().syncFiles(connection, databaseName, bucketName, this,
					List.of(targets.getValue().split("\\s*,\\s*")), how.optionIndex == 1, how.buttonIndex == 1);
	}

	@Override
	public void refresh() {
		// Rebuilds every row, so the table's selection is lost on each change to the list.
		table.removeAll();
		for (final Object file : fileList.files) {
			final GridFSFileInfo info = (GridFSFileInfo) file;
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setData(info);
			// A missing upload date or missing metadata shows as an empty cell; metadata goes
			// through DocumentConverter before toJson.
			item.setText(new String[] {info.getName(), String.valueOf(info.getLength()),
					info.getUploadDate() == null ? "" : info.getUploadDate().toString(),
					info.getMetadata() == null ? "" : DocumentConverter.convert(info.getMetadata()).toJson()});
		}
	}

	@Override
	public void setFileList(GridFSFileList files) {
		// Keeps the given object itself, not a copy, so the in-place changes below also change the
		// caller's list.
		fileList = files;
		refresh();
	}

	@Override
	public void clearFiles() {
		fileList.files.clear();
		refresh();
	}

	@Override
	public void addFile(GridFSFileInfo file) {
		fileList.files.add(file);
		refresh();
	}

	/**
	 * Reads the bucket's files again, sorted by name.
	 */
	@Override
	public void reloadFiles() {
		final GridFSFileList files = new GridFSFileList();
		files.files = new ArrayList<>();
		// Reads every file, with no filter or limit. Sorting by name and then _id keeps files that
		// share a name in a fixed order.
		bucket.find().sort(ORDER)
				.forEach(file -> files.files.add(GridFSFileInfo.fromGridFSFile(file)));
		// Both counts equal the number of files read, for example 12 for a bucket of 12 files;
		// pageStart keeps its default.
		files.pageCount = files.files.size();
		files.totalCount = files.files.size();
		setFileList(files);
	}

	@Override
	public void removeFile(GridFSFileInfo file) {
		// List.remove matches by equals and drops only the first match. An unknown file leaves the
		// list as it is, but the table is still redrawn.
		fileList.files.remove(file);
		refresh();
	}

	@Override
	public void setFileSelected(GridFSFileInfo file, boolean isSelected) {
		// Searches from the end by id rather than by object, so an info from another list still
		// finds its row. When ids repeat, the last one wins, and an unmatched id changes nothing.
		int index = fileList.files.size() - 1;
		while (index >= 0 && !((GridFSFileInfo) fileList.files.get(index)).getId().equals(file.getId()))
			index--;
		if (index < 0)
			return;
		// select adds the row to the current selection instead of replacing it.
		if (isSelected)
			table.select(index);
		else
			table.deselect(index);
	}

	@Override
	public void setProgress(int progress) {
		// The bar keeps SWT's default range of 0 to 100, which matches the percentages that upload
		// passes.
		this.progress.setSelection(progress);
	}
}
