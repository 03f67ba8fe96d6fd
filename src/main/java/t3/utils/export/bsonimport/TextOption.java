package t3.utils.export.bsonimport;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.CommandOption;
import t3.utils.layout.GridDataBuilder;

/**
 * A mongorestore option with a value typed after its check box; the validator tells what is wrong
 * with the value ("" for nothing).
 */
abstract class TextOption extends RestoreUsersOption {

	private Text text;
	/**
	 * The default accepts every value, so validate returns "" until setValidator is called.
	 */
	private Function<String, String> validator = value -> "";
	private ModifyListener modifyListener;

	TextOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected) {
		super(page, flag, label, help, selected);
	}

	@Override
	public void createControl(Composite parent, boolean readOnly) {
		super.createControl(parent, readOnly);
		text = new Text(parent, SWT.BORDER);
		text.setLayoutData(GridDataBuilder.create().indent(20, 0).grab(true, false).build());
		// A listener counts only if it was added before createControl; a second addModifyListener
		// replaces the first.
		if (modifyListener != null) {
			text.addModifyListener(modifyListener);
		}
	}

	void setValidator(Function<String, String> validator) {
		this.validator = validator;
	}

	void addModifyListener(ModifyListener listener) {
		modifyListener = listener;
	}

	/** What is wrong with the value of the selected option, "" when nothing is. */
	String validate() {
		// An unselected option is never checked, whatever its text holds.
		return isSelected() ? validator.apply(text.getText()) : "";
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// setEnabled may come before createControl, while there is no text yet.
		if (text != null) {
			text.setEnabled(enabled);
		}
	}

	@Override
	public CommandOption getOption() {
		// Before createControl the value is "", giving e.g. "--oplogLimit" with an empty value.
		return new CommandOption(flag, text == null ? "" : text.getText().trim());
	}
}
