/*
 * Builds a two-column form of labelled fields for a new collection and, on OK, turns their text
 * into driver option objects for the controller. JSON fields are parsed first; a parse error is
 * shown and the dialog stays open with nothing started. Time-series options are built only when a
 * time field is given, and the clustered index only when its box is checked. The controller's
 * startImport receives every value and the dialog closes after it returns.
 */
package app.eldanex.gui;

import java.util.Optional;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesGranularity;
import com.mongodb.client.model.TimeSeriesOptions;

import t3.eldanex.gui.collection.ImportOptions;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.tree.ImportJob;

/** Asks for the name and options of a new collection and has the controller create it. */
class AddCollectionDialog extends Dialog {

	private final AppController controller;
	private final ImportJob database;
	/**
	 * The widget fields stay null until createDialogArea runs, so okPressed relies on the dialog
	 * area having been built.
	 */
	private Text name, storageEngine, validator, collation, timeField, metaField;
	private Button capped, clustered;
	private Spinner size, max, expireAfter;
	private Combo level, action, granularity;

	AddCollectionDialog(final Shell parent, final AppController controller, final ImportJob database) {
		super(parent);
		this.controller = controller;
		this.database = database;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Collection");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		// Each helper adds one label then one control, which fills the two columns row by row;
		// check adds an empty label so its box stays in the second column.
		area.setLayout(new GridLayout(2, false));
		name = text(area, "Collection Name");
		capped = check(area, "Capped");
		size = spinner(area, "Size (bytes)");
		max = spinner(area, "Max Documents");
		storageEngine = text(area, "Storage Engine (JSON)");
		validator = text(area, "Validator (JSON)");
		level = combo(area, "Validation Level", "strict", "moderate", "off");
		action = combo(area, "Validation Action", "error", "warn");
		collation = text(area, "Collation (JSON)");
		timeField = text(area, "Time Field");
		metaField = text(area, "Meta Field");
		granularity = combo(area, "Granularity", "seconds", "minutes", "hours");
		expireAfter = spinner(area, "Expire After (seconds)");
		clustered = check(area, "Clustered Index");
		return area;
	}

	@Override
	protected void okPressed() {
		final ImportOptions validation = new ImportOptions();
		final Optional<Document> collationDoc;
		// Both JSON fields are parsed inside one try, so a bad collation leaves the earlier
		// validator parse unused and the dialog open.
		try {
			// A blank validator leaves the validator of the new ImportOptions unset rather than
			// parsing an empty document.
			if (!validator.getText().isBlank())
				validation.validator = Document.parse(validator.getText());
			collationDoc = collation.getText().isBlank() ? Optional.empty() : Optional.of(Document.parse(collation.getText()));
		} catch (final RuntimeException ex) {
			MessageDialog.openError(getShell(), "Add Collection", "Invalid JSON: " + ex.getMessage());
			return;
		}
		validation.validationLevel = level.getText();
		validation.validationAction = action.getText();
		// A blank time field means a plain collection: timeSeriesOptions stays null and timeSeries
		// is false.
		final boolean timeSeries = !timeField.getText().isBlank();
		TimeSeriesOptions timeSeriesOptions = null;
		if (timeSeries) {
			// The combo items are lower-case enum names, so "minutes" becomes MINUTES for
			// TimeSeriesGranularity.valueOf.
			timeSeriesOptions = new TimeSeriesOptions(timeField.getText())
					.granularity(TimeSeriesGranularity.valueOf(granularity.getText().toUpperCase()));
			if (!metaField.getText().isBlank())
				timeSeriesOptions.metaField(metaField.getText());
		}
		// Checked, this asks for a clustered index on _id with the unique flag set to true.
		final ClusteredIndexOptions clusteredIndex = clustered.getSelection() ? new ClusteredIndexOptions(new Document("_id", 1), true) : null;
		// Spinners pass their selections as plain ints, 0 when untouched, and the storage engine
		// text is passed unparsed; expireAfter goes through even without a time field.
		controller.startImport(database, name.getText(), capped.getSelection(), size.getSelection(), max.getSelection(),
				storageEngine.getText(), validation, collationDoc, timeSeries, expireAfter.getSelection(),
				timeSeriesOptions, clusteredIndex, null);
		super.okPressed();
	}

	static Text text(final Composite parent, final String label) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private static Button check(final Composite parent, final String label) {
		new Label(parent, SWT.NONE);
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		return button;
	}

	private static Spinner spinner(final Composite parent, final String label) {
		new Label(parent, SWT.NONE).setText(label);
		final Spinner spinner = new Spinner(parent, SWT.BORDER);
		// SWT's default spinner maximum is 100, which would cap sizes and counts; the minimum
		// stays 0.
		spinner.setMaximum(Integer.MAX_VALUE);
		return spinner;
	}

	static Combo combo(final Composite parent, final String label, final String... items) {
		new Label(parent, SWT.NONE).setText(label);
		final Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		// Selecting the first item means getText is never empty: by default the level is "strict",
		// the action "error" and the granularity "seconds".
		combo.select(0);
		return combo;
	}
}
