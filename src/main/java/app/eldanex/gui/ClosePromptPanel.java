package app.eldanex.gui;

import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.ReadContext;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The index hint of a query: an index document such as { a: 1 }, a comma-separated list of
 * fields, or an index name. Its state is saved as a {@link ClosePrompt}.
 */
class ClosePromptPanel extends Composite implements AttributeHolder {

	final Button fieldsModeButton;
	final Button optionsModeButton;
	IndexSpecType indexSpecType = IndexSpecType.INDEX_SPEC_DOC;

	private final Text specText;
	private final Label errorLabel;

	/**
	 * Builds the panel in the context's "parent", with the state recorded in the prompt.
	 */
	ClosePromptPanel(final ClosePrompt prompt, final ReadContext context) {
		// The parent must be a Composite stored under "parent" in the context; the cast fails
		// otherwise.
		super((Composite) context.get("parent"), SWT.NONE);
		// Four columns hold the text, the two mode toggles and Reset; the error label below spans
		// all four.
		setLayout(LayoutBuilder.create().numColumns(4).margins(0, 0).build());
		specText = new Text(this, SWT.BORDER | SWT.SINGLE);
		specText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		fieldsModeButton = new Button(this, SWT.TOGGLE);
		fieldsModeButton.setText("Fields");
		fieldsModeButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> setMode(fieldsModeButton, IndexSpecType.INDEX_SPEC_FIELDS)));
		optionsModeButton = new Button(this, SWT.TOGGLE);
		optionsModeButton.setText("Name");
		optionsModeButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> setMode(optionsModeButton, IndexSpecType.INDEX_SPEC_OPTIONS)));
		final Button reset = new Button(this, SWT.PUSH);
		reset.setText("Reset");
		reset.addSelectionListener(new ResetSelectionListener(this));
		errorLabel = new Label(this, SWT.NONE);
		errorLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(GridDataBuilder.create().span(4, 1).grab(true, false).build());
		specText.addModifyListener(e -> validate());

		final Object type = prompt.get("indexSpecType");
		if (type != null) {
			// The saved value must be an IndexSpecType constant name, as toAttributes writes it;
			// any other string makes valueOf throw.
			indexSpecType = IndexSpecType.valueOf((String) type);
		}
		// A missing indexSpec gives an empty text, which means no hint.
		specText.setText((String) prompt.getAttributeOrDefault("indexSpec", ""));
		updateControls();
		updateLayout();
		validate();
	}

	private void setMode(final Button button, final IndexSpecType type) {
		// Releasing a toggle falls back to document mode rather than leaving the previous mode.
		indexSpecType = button.getSelection() ? type : IndexSpecType.INDEX_SPEC_DOC;
		updateControls();
		updateLayout();
		validate();
	}

	/** The mode buttons and the hint of the text show the kind of hint. */
	void updateControls() {
		// At most one toggle stays pressed; neither pressed means document mode.
		fieldsModeButton.setSelection(indexSpecType == IndexSpecType.INDEX_SPEC_FIELDS);
		optionsModeButton.setSelection(indexSpecType == IndexSpecType.INDEX_SPEC_OPTIONS);
		// The switch has no default, so every IndexSpecType constant needs its own placeholder
		// here.
		specText.setMessage(switch (indexSpecType) {
		case INDEX_SPEC_DOC -> "{ field: 1 }";
		case INDEX_SPEC_FIELDS -> "field1, field2";
		case INDEX_SPEC_OPTIONS -> "index name";
		});
	}

	void updateLayout() {
		layout(true, true);
	}

	/**
	 * Checks the hint and shows what is wrong with it; an empty hint is valid (no hint).
	 *
	 * @return whether the hint is valid
	 */
	boolean validate() {
		// Text that is only whitespace counts as empty, so it is valid.
		final String spec = specText.getText().trim();
		String error = null;
		if (!spec.isEmpty()) {
			if (indexSpecType == IndexSpecType.INDEX_SPEC_DOC) {
				try {
					Document.parse(spec);
				} catch (final JsonParseException | IllegalArgumentException e) {
					error = "Not an index document: " + e.getMessage();
				}
			} else if (indexSpecType == IndexSpecType.INDEX_SPEC_FIELDS && spec.matches(".*(^|,)\\s*(,|$).*")) {
				error = "A field name is empty";
			}
		}
		errorLabel.setText(error == null ? "" : error);
		return error == null;
	}

	@Override
	public ClosePrompt toAttributes() {
		final ClosePrompt prompt = new ClosePrompt();
		prompt.put("indexSpecType", indexSpecType.name());
		// The untrimmed text is saved so it is restored as typed; validate trims its own copy.
		prompt.put("indexSpec", specText.getText());
		return prompt;
	}
}
