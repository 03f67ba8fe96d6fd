/*
 * Edits the target held by the unit that settingsSupplier gives. For the collection format it
 * shows database, collection and drop-first controls and writes a CollectionTarget on every edit.
 * Otherwise it offers a file path or the clipboard, where a null target stands for the clipboard.
 * Each change to the target runs changeListener, and isComplete tells whether the target can be
 * used.
 */
package t3.utils.export.exportsource;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.FileContainer;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.FileTarget;
import t3.utils.export.target.UnitTarget;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.units.ExportUnit;
import t3.utils.importer.ExportPlaceholder;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The target of a unit: a file (whose name may hold placeholders) or the clipboard; for an export
 * to another collection, the database and collection on the source's connection.
 */
public class FileTargetPanel extends Group {

	final Supplier<ExportUnit> settingsSupplier;
	final UnitTarget targetHolder;
	final Runnable changeListener;
	Button fileButton;
	PathField fileChooser;
	private Button clipboardButton;

	public FileTargetPanel(Composite parent, Supplier<ExportUnit> settingsSupplier, Runnable changeListener) {
		super(parent, SWT.NONE);
		this.settingsSupplier = settingsSupplier;
		// The holder is taken once, so later edits go to the unit that was current at
		// construction.
		this.targetHolder = settingsSupplier.get().getTarget();
		this.changeListener = changeListener;
		setText("Target");
		setLayout(LayoutBuilder.create().columns(2).build());
		// The collection layout returns early and leaves the file controls null, so isComplete
		// answers from its collection branch.
		if (settingsSupplier.get().getFormat() == ExportFormat.COLLECTION) {
			createCollectionControls();
			return;
		}
		fileButton = new Button(this, SWT.RADIO);
		fileButton.setText("File:");
		fileChooser = new PathField(this);
		fileChooser.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		// The empty label fills the first column, so the placeholder hint lines up under the path
		// field.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE).setText("The name may use " + ExportPlaceholder.DATE + " " + ExportPlaceholder.TIME + " "
				+ ExportPlaceholder.DATETIME + " " + ExportPlaceholder.EXPORT_SOURCE);
		clipboardButton = new Button(this, SWT.RADIO);
		clipboardButton.setText("Clipboard");
		fileButton.addSelectionListener(new FileSourceSelectionAdapter(this));
		clipboardButton.addListener(SWT.Selection, e -> {
			if (clipboardButton.getSelection()) {
				targetHolder.setTarget(null);
				updateControls();
				changeListener.run();
			}
		});
		// Any target that is neither a file nor null is turned into the clipboard target.
		if (!(targetHolder.getTarget() instanceof FileTarget) && targetHolder.getTarget() != null) {
			targetHolder.setTarget(null);
		}
		fileButton.setSelection(targetHolder.getTarget() instanceof FileTarget);
		clipboardButton.setSelection(targetHolder.getTarget() == null);
		fileChooser.text.addListener(SWT.Modify, e -> {
			// An invalid path leaves the previous target unchanged; the target only follows text
			// that passes isValid.
			if (fileButton.getSelection() && fileChooser.isValid()) {
				targetHolder.setTarget(new FileTarget(FileContainer.of(Path.of(fileChooser.getPath()))));
				changeListener.run();
			}
		});
		updateControls();
	}

	private void createCollectionControls() {
		ExportUnit unit = settingsSupplier.get();
		// An existing collection target is kept and its values are shown; otherwise defaults come
		// from the source.
		CollectionTarget current = targetHolder.isCollection() ? targetHolder.getCollectionTarget() : null;
		new Label(this, SWT.NONE).setText("Database:");
		Text database = new Text(this, SWT.BORDER);
		database.setText(current != null ? current.getDatabaseName() : unit.getSource().getDatabaseName());
		new Label(this, SWT.NONE).setText("Collection:");
		Text collection = new Text(this, SWT.BORDER);
		// The default is the base name plus "_copy", for example "orders" becomes "orders_copy".
		collection.setText(current != null ? current.getCollectionName() : unit.getBaseName() + "_copy");
		Button drop = new Button(this, SWT.CHECK);
		drop.setText("Drop the target collection first");
		drop.setSelection(current != null && current.isDropFirst());
		for (org.eclipse.swt.widgets.Control control : new org.eclipse.swt.widgets.Control[] { database, collection, drop }) {
			control.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			// The check box reports Selection and the texts report Modify. Either one rebuilds the
			// whole target from all three controls.
			control.addListener(control == drop ? SWT.Selection : SWT.Modify, e -> {
				targetHolder.setTarget(new CollectionTarget(unit.getSource().getConnectionId(), database.getText().trim(), collection.getText().trim(),
						drop.getSelection()));
				changeListener.run();
			});
		}
		// Set at once, so the unit has a complete collection target even if nothing is edited.
		targetHolder.setTarget(new CollectionTarget(unit.getSource().getConnectionId(), database.getText().trim(), collection.getText().trim(),
				drop.getSelection()));
	}

	void updateControls() {
		fileChooser.setEnabled(fileButton.getSelection());
		// The text is rewritten only when it differs, since each setText fires Modify and sets the
		// target again.
		if (targetHolder.getTarget() instanceof FileTarget file && !file.getContainer().getPath().toString().equals(fileChooser.getPath())) {
			fileChooser.text.setText(file.getContainer().getPath().toString());
		}
	}

	/** Whether the target is complete: a collection with names, a file, or the clipboard. */
	public boolean isComplete() {
		if (targetHolder.isCollection()) {
			// Both names must be non-empty; the drop flag does not count.
			return !targetHolder.getCollectionTarget().getDatabaseName().isEmpty() && !targetHolder.getCollectionTarget().getCollectionName().isEmpty();
		}
		return clipboardButton.getSelection() || fileChooser.isValid();
	}

	@Override
	protected void checkSubclass() {
		// a group with the target controls
	}

	/** A path text with a button that chooses the file. */
	static final class PathField extends Composite {
		final Text text;
		private final Button browse;

		PathField(Composite parent) {
			super(parent, SWT.NONE);
			setLayout(LayoutBuilder.create().columns(2).margins(0, 0).build());
			text = new Text(this, SWT.BORDER);
			text.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			browse = new Button(this, SWT.PUSH);
			browse.setText("Browse...");
			browse.addListener(SWT.Selection, e -> {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFileName(getPath());
				String chosen = dialog.open();
				if (chosen != null) {
					text.setText(chosen);
				}
			});
		}

		String getPath() {
			return text.getText().trim();
		}

		/** A path whose folder exists or can be made (it is made when the export runs). */
		boolean isValid() {
			try {
				// getFileName is null for a root such as "/", which names no file.
				return !getPath().isEmpty() && Path.of(getPath()).getFileName() != null;
			} catch (InvalidPathException e) {
				return false;
			}
		}

		@Override
		public void setEnabled(boolean enabled) {
			text.setEnabled(enabled);
			browse.setEnabled(enabled);
		}
	}
}
