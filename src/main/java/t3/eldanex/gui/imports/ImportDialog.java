/*
 * Collects an import's format, target, source and _id clash mode. It then either runs an
 * ImportController into a collection or, for BSON, passes the folder to the main window's restore.
 * createDialogArea builds the widgets, and updateControls keeps them in line with the chosen
 * format. controller() turns the current widget state into a new ImportController each time it is
 * called. Validate JSON starts that controller's validation with the dialog as its listener, and
 * isActive accepts only the latest run.
 */
package t3.eldanex.gui.imports;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.AppWindow;
import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.utils.connman.Connection2;
import t3.utils.export.ExportOptionType;
import t3.utils.export.ShellContainer;
import t3.utils.export.exportsource.UuidByteOrder;
import t3.utils.export.units.ExportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.importer.ImportController;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * Imports JSON or CSV documents from files, pasted text or the clipboard into a collection, or
 * restores a mongodump folder (BSON) with mongorestore. JSON can be validated first.
 */
class ImportDialog extends Dialog implements CopyListener {

	/**
	 * Ids from CLIENT_ID upward are free for client buttons. buttonPressed handles this one
	 * itself, so pressing it never closes the dialog.
	 */
	private static final int VALIDATE_ID = IDialogConstants.CLIENT_ID + 1;

	private final Connection2 connection;
	private final String database;
	private final String collection;
	private final AppWindow window;
	/**
	 * Holds the CSV options edited in the panel. controller() reads them, and okPressed saves them
	 * when a CSV import starts.
	 */
	private final ExportUnit csvSettings = new ExportUnit();
	private Text databaseText;
	private Text collectionText;
	private Button json;
	private Button csv;
	private Button bson;
	private Button fileButton;
	private Text fileText;
	private Button pasteButton;
	private Text pasteText;
	private Button overwrite;
	private Label validation;
	private Control csvPanel;
	/**
	 * The validation run started last, compared by identity in isActive.
	 */
	private DocQuery validating;

	ImportDialog(final Shell shell, final Connection2 connection, final String database, final String collection, final AppWindow window) {
		super(shell);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.window = window;
		// Adds resizing to the default dialog shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Import");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		// Three columns: a label or radio, a field, then a browse button or a span.
		area.setLayout(LayoutBuilder.create().columns(3).build());
		final Group format = new Group(area, SWT.NONE);
		format.setText("Format");
		format.setLayout(LayoutBuilder.create().columns(3).build());
		format.setLayoutData(GridDataBuilder.fill().span(3, 1).grab(true, false).build());
		json = radio(format, "JSON");
		csv = radio(format, "CSV");
		bson = radio(format, "BSON - mongodump folder");
		// JSON is preselected, so the Validate button and hiding the CSV panel suit the first
		// display.
		json.setSelection(true);
		databaseText = labelled(area, "Database:", database);
		collectionText = labelled(area, "Collection:", collection);
		fileButton = radio(area, "File(s):");
		fileButton.setSelection(true);
		fileText = new Text(area, SWT.BORDER);
		fileText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		final Button browse = new Button(area, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> browse());
		pasteButton = radio(area, "Pasted text:");
		pasteText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		pasteText.setLayoutData(GridDataBuilder.fill().span(2, 1).grab(true, true).hint(400, 100).build());
		// This radio has no field; controller() treats it as chosen when neither File(s) nor
		// Pasted text is selected. SWT makes radios that share a parent exclusive, so these three
		// are.
		radio(area, "Clipboard").setLayoutData(GridDataBuilder.create().span(3, 1).build());
		overwrite = new Button(area, SWT.CHECK);
		overwrite.setText("Overwrite documents with the same _id (otherwise they get a new _id)");
		overwrite.setLayoutData(GridDataBuilder.create().span(3, 1).build());
		// Its callback does nothing; the settings are read from csvSettings only when needed.
		csvPanel = new UuidByteOrder(area, csvSettings, () -> { });
		csvPanel.setLayoutData(GridDataBuilder.fill().span(3, 1).grab(true, false).build());
		validation = new Label(area, SWT.WRAP);
		validation.setLayoutData(GridDataBuilder.fill().span(3, 1).grab(true, false).build());
		// Only the format radios refresh the controls; changing the source does not.
		for (final Button format2 : new Button[] { json, csv, bson }) {
			format2.addListener(SWT.Selection, e -> updateControls());
		}
		// JFace creates the button bar after the dialog area, so this first call finds no Validate
		// button yet.
		updateControls();
		return area;
	}

	private static Button radio(final Composite parent, final String text) {
		final Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		return button;
	}

	private static Text labelled(final Composite parent, final String label, final String value) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER);
		text.setText(value);
		text.setLayoutData(GridDataBuilder.fill().span(2, 1).grab(true, false).build());
		return text;
	}

	private void browse() {
		// BSON picks one folder; the other formats pick one or more files.
		if (bson.getSelection()) {
			final String folder = new DirectoryDialog(getShell()).open();
			if (folder != null) {
				fileText.setText(folder);
			}
			return;
		}
		final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		if (dialog.open() != null) {
			final List<String> paths = new ArrayList<>();
			for (final String name : dialog.getFileNames()) {
				// getFileNames gives names relative to getFilterPath. For example, /data with
				// a.json and b.json gives "/data/a.json;/data/b.json".
				paths.add(Path.of(dialog.getFilterPath(), name).toString());
			}
			fileText.setText(String.join(";", paths));
		}
	}

	@Override
	protected org.eclipse.swt.graphics.Point getInitialSize() {
		final org.eclipse.swt.graphics.Point size = super.getInitialSize();
		// At least 640 by 640, or larger if the content needs it.
		return new org.eclipse.swt.graphics.Point(Math.max(size.x, 640), Math.max(size.y, 640));
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, VALIDATE_ID, "Validate JSON", false);
		createButton(parent, IDialogConstants.OK_ID, "Import", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	private void updateControls() {
		csvPanel.setVisible(csv.getSelection());
		((org.eclipse.swt.layout.GridData) csvPanel.getLayoutData()).exclude = !csv.getSelection();
		csvPanel.getParent().layout(true, true);
		databaseText.setEnabled(!bson.getSelection());
		collectionText.setEnabled(!bson.getSelection());
		// Selects File(s) and clears Pasted text, because a restore uses the folder in the file
		// field.
		if (bson.getSelection()) {
			fileButton.setSelection(true);
			pasteButton.setSelection(false);
		}
		// Null on the first call, made from createDialogArea.
		if (getButton(VALIDATE_ID) != null) {
			getButton(VALIDATE_ID).setEnabled(json.getSelection());
		}
	}

	/** The import of what the dialog shows. */
	private ImportController controller() {
		final ImportController controller = new ImportController(connection, databaseText.getText().trim(), collectionText.getText().trim());
		if (fileButton.getSelection()) {
			final List<Path> files = new ArrayList<>();
			// Splits on the separator that browse joins with and skips blanks. For example,
			// "a.json;;b.json " gives a.json and b.json.
			for (final String path : fileText.getText().split(";")) {
				if (!path.isBlank()) {
					files.add(Path.of(path.trim()));
				}
			}
			controller.setFiles(files);
		} else if (pasteButton.getSelection()) {
			controller.setText(pasteText.getText());
		} else {
			controller.setTemplate(new ShellContainer());
		}
		// Passes null unless CSV is chosen.
		controller.setCsv(csv.getSelection() ? csvSettings.getCsvOptions() : null);
		controller.setMode(overwrite.getSelection() ? ExportOptionType.OVERWRITE_EXISTING : ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH);
		return controller;
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		if (buttonId == VALIDATE_ID) {
			validation.setText("Validating...");
			// The result arrives later through onResult or onError, which update the label.
			validating = controller().validate(this);
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void okPressed() {
		// BSON skips the database, collection and empty-path checks and hands the trimmed path to
		// the window.
		if (bson.getSelection()) {
			window.openBsonImport(connection, fileText.getText().trim());
		} else if (databaseText.getText().isBlank() || collectionText.getText().isBlank()) {
			MessageDialogs.showError(getShell(), "Import", "Please enter the database and the collection to import into.");
			// Returning early keeps the dialog open so the user can correct the input; only
			// reaching super.okPressed closes it.
			return;
		} else if (fileButton.getSelection() && fileText.getText().isBlank()) {
			MessageDialogs.showError(getShell(), "Import", "Please choose the file(s) to import.");
			return;
		} else {
			if (csv.getSelection()) {
				csvSettings.saveCsvOptions();
			}
			// Read now, because super.okPressed closes the dialog and disposes this field before
			// the refresh callback can run.
			final String target = databaseText.getText().trim();
			controller().run(window.getController().getDataTransfer(), window.transferObserver("Import", () -> window.refreshDatabase(connection, target)));
		}
		super.okPressed();
	}

	@Override
	public boolean isActive(final DocQuery run) {
		// Closing the dialog disposes the label, and from then on no run counts as active.
		return run == validating && !validation.isDisposed();
	}

	@Override
	public void onError(final String title, final Throwable error) {
		// The label shows only the failure; the message goes in an error box.
		validation.setText(title + " failed");
		MessageDialogs.showError(getShell(), title, error.getMessage());
	}

	@Override
	public void onResult(final String title, final String message) {
		validation.setText(title + ": " + message);
	}
}
