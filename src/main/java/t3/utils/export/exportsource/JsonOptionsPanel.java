/*
 * Shows a unit's JSON format as two radio buttons and writes the chosen one into the unit, then
 * runs changeListener. The group turns off SWT's automatic radio grouping, so each button's
 * handler unselects the other itself. updateState sets both buttons from the unit's current
 * format.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import t3.utils.export.ExportFormat;
import t3.utils.export.units.ExportUnit;
import t3.utils.layout.LayoutBuilder;

/**
 * The JSON format of a unit: mongo shell syntax, or standard extended JSON (one document a line,
 * as mongoexport writes it). Each button keeps the other unselected itself.
 */
public class JsonOptionsPanel extends Group {

	final ExportUnit jsonOptions;
	final Runnable changeListener;
	final Button shellFormatButton;
	final Button standardFormatButton;

	public JsonOptionsPanel(Composite parent, ExportUnit unit, Runnable changeListener) {
		// NO_RADIO_GROUP stops SWT from clearing the sibling radio, which is why the handlers
		// clear it by hand.
		super(parent, SWT.NO_RADIO_GROUP);
		this.jsonOptions = unit;
		this.changeListener = changeListener;
		setText("JSON options");
		setLayout(LayoutBuilder.create().build());
		shellFormatButton = new Button(this, SWT.RADIO);
		shellFormatButton.setText("Mongo shell (ObjectId(...), ISODate(...))");
		shellFormatButton.addSelectionListener(new MongoShellSelectionAdapter(this));
		standardFormatButton = new Button(this, SWT.RADIO);
		standardFormatButton.setText("Standard JSON, one document a line (mongoexport)");
		standardFormatButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A radio button also reports the event when it loses its selection, so only a
				// selected button acts.
				if (standardFormatButton.getSelection()) {
					jsonOptions.setJsonFormat(ExportFormat.JSON_MONGOEXPORT);
					shellFormatButton.setSelection(false);
					changeListener.run();
				}
			}
		});
		updateState();
	}

	void updateState() {
		shellFormatButton.setSelection(jsonOptions.getJsonFormat() == ExportFormat.JSON_MONGO_SHELL);
		// Any format other than mongo shell, for example JSON_SIMPLE_MULTILINE, shows as the
		// standard choice.
		standardFormatButton.setSelection(jsonOptions.getJsonFormat() != ExportFormat.JSON_MONGO_SHELL);
	}

	@Override
	protected void checkSubclass() {
		// a group with the JSON options
	}
}
