package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import app.capture.CaptureFlags;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * A cell editor whose text is turned into the value by the converter of its type; text that is
 * no value of the type is refused with its error, and the cell keeps its value.
 */
public abstract class ConvertingCellEditor extends TraversableCellEditor implements ContextAwareEditor {

	protected final ValueConverter converter;
	/**
	 * Null until setContext is called; it is passed on as is to the dialogs this editor opens.
	 */
	protected CaptureFlags context;

	protected ConvertingCellEditor(Composite parent) {
		super(parent);
		// createEditor runs before the subclass constructor body, so it must not use subclass
		// fields or constructor arguments.
		converter = createEditor();
	}

	protected abstract ValueConverter createEditor();

	@Override
	public void setContext(CaptureFlags context) {
		this.context = context;
	}

	/**
	 * Converts on every read; on an error the message is shown over the text's shell before the
	 * result's value is returned.
	 */
	@Override
	protected Object doGetValue() {
		ValidationResult result = converter.convert(text.getText());
		if (result.getErrorMessage() != null) {
			ErrorDialogs.showError(text.getShell(), "Invalid Value", result.getErrorMessage());
		}
		return result.getValue();
	}

	@Override
	protected void doSetValue(Object value) {
		// toText gives "" for null, so an empty cell shows an empty field.
		text.setText(converter.toText(value));
	}
}
