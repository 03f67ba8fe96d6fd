/*
 * Shows a unit's CSV preset and quote character, and writes the user's changes into the unit's CSV
 * options. Choosing a named preset copies that commons-csv format's quote character and the first
 * character of its delimiter into the options; choosing Custom only records the name. After each
 * change updateState mirrors the stored quote into the text field and the change listener is told.
 * Typed quote characters go through QuoteCharKeyAdapter.
 */
package t3.utils.export.exportsource;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.units.ExportUnit;
import t3.utils.layout.LayoutBuilder;

/**
 * The CSV options of a unit: a preset format (its delimiter, quote and escaping) or a custom quote
 * character, which makes the preset "Custom".
 */
public class UuidByteOrder extends Group {

	/**
	 * Apart from Custom, these are names that CSVFormat.valueOf accepts; the stored preset must be
	 * one of them.
	 */
	static final String[] PRESETS = { "Default", "Excel", "MySQL", "RFC4180", "TDF", "Custom" };

	final ExportUnit settings;
	final Runnable changeListener;
	CSVFormat csvFormat;
	private final Combo presetCombo;
	private final Text quoteText;

	public UuidByteOrder(Composite parent, ExportUnit settings, Runnable changeListener) {
		super(parent, SWT.NONE);
		this.settings = settings;
		this.changeListener = changeListener;
		setText("CSV options");
		setLayout(LayoutBuilder.create().columns(2).build());
		new Label(this, SWT.NONE).setText("Format:");
		presetCombo = new Combo(this, SWT.READ_ONLY);
		presetCombo.setItems(PRESETS);
		new Label(this, SWT.NONE).setText("Quote character:");
		quoteText = new Text(this, SWT.BORDER);
		quoteText.setTextLimit(1);
		// A stored Custom preset starts from CSVFormat.DEFAULT; any other name is looked up by
		// valueOf, which throws for a name it does not know.
		csvFormat = "Custom".equals(settings.getCsvOptions().csvPreset) ? CSVFormat.DEFAULT : CSVFormat.valueOf(settings.getCsvOptions().csvPreset);
		presetCombo.select(presetCombo.indexOf(settings.getCsvOptions().csvPreset));
		presetCombo.addListener(SWT.Selection, e -> {
			settings.getCsvOptions().csvPreset = presetCombo.getText();
			if (!"Custom".equals(presetCombo.getText())) {
				csvFormat = CSVFormat.valueOf(presetCombo.getText());
				settings.getCsvOptions().encapsulator = csvFormat.getQuoteCharacter();
				// Only the first character of the delimiter string is kept; for TDF that is a tab.
				settings.getCsvOptions().delimiter = csvFormat.getDelimiterString().charAt(0);
			}
			updateState();
			changeListener.run();
		});
		quoteText.addKeyListener(new QuoteCharKeyAdapter(this, quoteText, presetCombo));
		updateState();
	}

	void updateState() {
		Character quote = settings.getCsvOptions().encapsulator;
		String text = quote == null ? "" : quote.toString();
		// The field is written only when its text differs, so a quote it already shows is left
		// alone.
		if (!quoteText.getText().equals(text)) {
			quoteText.setText(text);
		}
	}

	/**
	 * SWT refuses subclasses of its widgets unless checkSubclass is overridden; this empty
	 * override lets the Group be extended.
	 */
	@Override
	protected void checkSubclass() {
		// a group with the CSV options
	}
}
