/*
 * Builds the field table of a CSV export unit. scan reads a sample of the source's documents,
 * flattens their fields to dotted paths and fills the model, reusing the checks and labels already
 * stored in the unit. Checking a row or editing its label re-runs validateLabels, which collects
 * blank or duplicate labels of checked rows in labelErrors while the header option is on; isValid
 * reports whether that map is empty. goNext and goBack write every row back into the unit's CSV
 * options as a FieldTree, so leaving the page in either direction keeps the edits.
 */
package t3.utils.export.fieldselect;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.bson.DocumentConverter;
import t3.utils.datasource.DocumentIterator;
import t3.utils.datasource.DocumentSource;
import t3.utils.export.fieldtree.FieldTree;
import t3.utils.export.listener.ExportPanelListener;
import t3.utils.export.units.ExportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mongo.EditUtil;
import t3.veltavio.value.JsonContainer;

/**
 * The fields a CSV unit writes: its source's documents are scanned for their fields, which the user
 * checks and labels. Labels that clash are shown in red while a header line is written.
 */
public class FieldSelectionPanel extends Composite {

	final ExportUnit settings;
	/**
	 * Maps a problem label to its message, and is cleared and refilled by each validateLabels
	 * call.
	 */
	final Map<String, String> labelErrors = new HashMap<>();
	private final FieldEntryModel model = new FieldEntryModel();
	private final CheckboxTableViewer viewer;

	public FieldSelectionPanel(Composite parent, ExportUnit settings) {
		super(parent, SWT.NONE);
		this.settings = settings;
		setLayout(LayoutBuilder.create().columns(2).margins(0, 0).build());
		Button header = new Button(this, SWT.CHECK);
		header.setText("Add a header line of the field labels");
		header.setSelection(settings.getOptions().optionEnabled);
		header.addSelectionListener(new CheckboxToggleListener(this, header));
		Button edit = new Button(this, SWT.PUSH);
		edit.setText("Edit Label...");
		edit.addSelectionListener(new OpenOnSelectListener(this));
		viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setLayoutData(GridDataBuilder.fill().span(2, 1).grab(true, true).hint(500, 250).build());
		viewer.getTable().setHeaderVisible(true);
		column("Field", new FieldNameLabelProvider());
		column("Type", new FieldTypeLabelProvider());
		column("Example", new FieldObjectLabelProvider());
		column("Label", new ConflictLabelProvider(this)).setEditingSupport(new NameEditingSupport(this, viewer));
		viewer.setContentProvider(new FieldEntryContentProvider());
		viewer.setCheckStateProvider(new FieldCheckStateProvider(this));
		// Only editable entries take a check change. Since only checked labels are counted, the
		// labels are validated again before the table is redrawn.
		viewer.addCheckStateListener(event -> {
			if (event.getElement() instanceof EditableFieldEntry entry) {
				entry.setSelected(event.getChecked());
				validateLabels();
				refresh();
			}
		});
		viewer.getTable().addMouseListener(new OpenOnDoubleClickListener(this));
		viewer.setInput(model);
	}

	private TableViewerColumn column(String title, ColumnLabelProvider labels) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(120);
		column.setLabelProvider(labels);
		return column;
	}

	/** Called when the wizard moves on from or back to the page. */
	public ExportPanelListener getPanelListener() {
		return new ExportPanelListenerAdapter(this);
	}

	/**
	 * Lists the fields of the source's first documents (as many as the scan options say), keeping
	 * the checks and labels the unit has for them.
	 */
	public void scan() {
		BusyIndicator.showWhile(getDisplay(), () -> {
			Map<String, EditableFieldEntry> found = new LinkedHashMap<>();
			// Stored fields by path, so a field seen again keeps its check and label; only the
			// root's direct children are read.
			Map<String, FieldTree> known = new HashMap<>();
			if (settings.getCsvOptions().fields != null) {
				settings.getCsvOptions().fields.getChildren().forEach(field -> known.put(field.path, field));
			}
			try {
				DocumentSource source = settings.getSource().open();
				try {
					DocumentIterator documents = source.iterator();
					// Stops at the sample size or when the source runs out, whichever comes first;
					// a size of 0 reads nothing.
					for (int i = 0; i < settings.getScanOptions().getSampleSize() && documents.hasNext(); i++) {
						collect(DocumentConverter.convert(documents.next()), "", found, known);
					}
				} finally {
					// The source is closed even when reading fails.
					source.close();
				}
			} catch (Exception e) {
				// Any failure is reported, and the table then holds the fields of the documents
				// read before it.
				MessageDialogs.showError(getShell(), "Scan Fields", e);
			}
			model.getEntries().clear();
			model.getEntries().addAll(found.values());
		});
		validateLabels();
		refresh();
	}

	/**
	 * Adds one entry per leaf path, recursing into non-empty nested documents with the path plus a
	 * dot; empty documents and all other values are leaves. The first document that has a path
	 * decides its entry, so later examples and types are ignored. For example, {a: {b: 1}, c: {}}
	 * gives a.b and c.
	 */
	private static void collect(Document document, String prefix, Map<String, EditableFieldEntry> found, Map<String, FieldTree> known) {
		for (Map.Entry<String, Object> field : document.entrySet()) {
			String path = prefix + field.getKey();
			if (field.getValue() instanceof Document nested && !nested.isEmpty()) {
				collect(nested, path + ".", found, known);
			} else if (!found.containsKey(path)) {
				FieldTree old = known.get(path);
				// A field not stored before starts checked with its path as label; the second flag
				// is true only for the top-level _id.
				found.put(path, new EditableFieldEntry(old == null || old.checked, "_id".equals(path), path, new JsonContainer(field.getValue()),
						old != null ? old.label : path, new EditUtil().typeOf(field.getValue())));
			}
		}
	}

	/** Finds the checked labels that are empty or used twice, while a header line is written. */
	void validateLabels() {
		labelErrors.clear();
		// Without a header line no labels are written, so nothing is reported and isValid returns
		// true.
		if (!settings.getOptions().optionEnabled) {
			return;
		}
		Map<String, Integer> uses = new HashMap<>();
		// Counts each label over checked rows only. Two checked rows labelled name give name -> 2,
		// while an unchecked third row does not count.
		model.getEntries().stream().filter(FieldEntry::isSelected).forEach(entry -> uses.merge(entry.getLabel(), 1, Integer::sum));
		uses.forEach((label, count) -> {
			if (label.isBlank()) {
				labelErrors.put(label, "A field needs a label");
			} else if (count > 1) {
				labelErrors.put(label, "The label '" + label + "' is used by " + count + " fields");
			}
		});
	}

	public boolean isValid() {
		return labelErrors.isEmpty();
	}

	void refresh() {
		viewer.refresh();
	}

	/** Keeps the checks and labels in the unit's CSV options. */
	void goNext() {
		FieldTree fields = new FieldTree();
		for (FieldEntry entry : model.getEntries()) {
			// Unchecked rows are stored too, so their labels survive; custom is set whenever the
			// label differs from the path.
			fields.add(new FieldTree(entry.getName(), entry.isSelected(), !entry.getName().equals(entry.getLabel()), entry.getLabel()));
		}
		settings.getCsvOptions().fields = fields;
	}

	void goBack() {
		// Saves the same way as goNext, so edits are kept whichever way the wizard moves.
		goNext();
	}

	/** Asks for a new label of the selected field. */
	void openFieldEditor() {
		if (viewer.getStructuredSelection().getFirstElement() instanceof EditableFieldEntry entry) {
			InputDialog dialog = new InputDialog(getShell(), "Field Label", "Label of " + entry.getName() + ":", entry.getLabel(), null);
			// The dialog has no validator, so an empty label is accepted and then flagged by
			// validateLabels while a header line is written.
			if (dialog.open() == Window.OK) {
				entry.setLabel(dialog.getValue());
				validateLabels();
				refresh();
			}
		}
	}
}
