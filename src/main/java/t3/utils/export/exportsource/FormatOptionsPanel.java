/*
 * Edits the CSV format options of one unit in place and runs changeListener after each change. The
 * header check box mirrors optionEnabled. The custom quote check box enables the text, and while
 * it is checked every edit of the text is stored as quoteRule. A null quoteRule means no custom
 * rule, which decides how the panel starts.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.units.ExportUnit;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The format options of a CSV unit: whether a header line of the field labels is written, and a
 * custom quote rule (a quote mode: ALL, ALL_NON_NULL, MINIMAL, NON_NUMERIC or NONE).
 */
public class FormatOptionsPanel extends Group {

	final ExportUnit settings;
	final Runnable changeListener;
	final Button optionButton;
	final Button customQuoteButton;
	final Text customQuoteText;

	public FormatOptionsPanel(Composite parent, ExportUnit settings, Runnable changeListener) {
		super(parent, SWT.NONE);
		this.settings = settings;
		this.changeListener = changeListener;
		setText("Format options");
		setLayout(LayoutBuilder.create().columns(2).build());
		optionButton = new Button(this, SWT.CHECK);
		optionButton.setText("Add a header line of the field labels");
		optionButton.setLayoutData(GridDataBuilder.create().span(2, 1).build());
		// The adapter writes the toggled header choice into the unit's options.
		optionButton.addSelectionListener(new ToggleOptionSelectionAdapter(this));
		customQuoteButton = new Button(this, SWT.CHECK);
		customQuoteButton.setText("Custom quote rule:");
		customQuoteButton.addSelectionListener(new CustomQuoteSelectionAdapter(this));
		customQuoteText = new Text(this, SWT.BORDER);
		customQuoteText.setMessage("ALL, NON_NUMERIC, MINIMAL, NONE");
		customQuoteText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		customQuoteText.addListener(SWT.Modify, e -> {
			// While the check box is off, typing changes nothing in the unit.
			if (customQuoteButton.getSelection()) {
				// The rule is stored as typed, without checking it against the quote modes.
				settings.getFormatOptions().quoteRule = customQuoteText.getText();
				changeListener.run();
			}
		});
		// The check box and text are set from quoteRule before updateState, so the text starts
		// enabled only for an existing rule.
		customQuoteButton.setSelection(settings.getFormatOptions().quoteRule != null);
		customQuoteText.setText(settings.getFormatOptions().quoteRule != null ? settings.getFormatOptions().quoteRule : "");
		updateState();
	}

	void updateState() {
		// Reads the header flag back from the unit, so adapters can call this after changing it.
		optionButton.setSelection(settings.getFormatOptions().optionEnabled);
		customQuoteText.setEnabled(customQuoteButton.getSelection());
	}

	@Override
	protected void checkSubclass() {
		// a group with the format options
	}
}
