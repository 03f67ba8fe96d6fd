/*
 * Pairs a text field for a field name with a red message label that reports a duplicate or an
 * invalid name as the user types. Every edit reruns the checks and then passes the text to the
 * change listener. isValid gives callers the same verdict that the label shows.
 */
package t3.eldanex.gui.sqlimport;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.function.Consumer;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.Consumers;
import app.utils.FieldNameRules;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.WidgetFactory;

class FieldNameEditor {

	private static final String INVALID_NAME_MESSAGE = "Not a valid field name for MongoDB";

	private static final String DUPLICATE_NAME_MESSAGE = "A field with this name already exists";

	private final FieldNameContext field;
	private final Text nameText;
	private final Label messageLabel;
	private Consumer changeListener = Consumers.noOp();

	/**
	 * Builds its own wrapper for the text and adds the message panel beside it in the given
	 * composite.
	 */
	public static FieldNameEditor create(Composite composite, FieldNameContext field) {
		Composite wrapper = new Composite(composite, 0);
		wrapper.setLayoutData(GridDataBuilder.create().build());
		wrapper.setLayout(LayoutBuilder.create().build());
		FieldPanel panel = new FieldPanel(composite, 0);
		panel.setLayoutData(GridDataBuilder.create().build());
		panel.setLayout(LayoutBuilder.create().build());
		return new FieldNameEditor(wrapper, panel, field);
	}

	public static FieldNameEditor createInPanel(Composite composite, FieldPanel panel, FieldNameContext field) {
		return new FieldNameEditor(composite, panel, field);
	}

	private FieldNameEditor(Composite composite, FieldPanel panel, FieldNameContext field) {
		this.field = field;
		nameText = (Text) WidgetFactory.TEXT_FIELD.createText(composite);
		nameText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		messageLabel = new Label(panel, 0);
		// The red tint shifts with the theme's shade, which is added equally to all three
		// channels.
		messageLabel.setForeground(ColorFactory.rgb(200 + ThemeManager.CURRENT.getShade(), 58 + ThemeManager.CURRENT.getShade(), 58 + ThemeManager.CURRENT.getShade()));
		GC gc = new GC(messageLabel);
		// Sets the label to the wider of the two messages, measured in pixels, so the layout
		// reserves room for either one before the label is hidden.
		String longest = Lists.newArrayList(new String[] {
			INVALID_NAME_MESSAGE, DUPLICATE_NAME_MESSAGE
		}).stream().max(Comparator.comparingInt(text -> gc.textExtent(text).x)).get();
		gc.dispose();
		messageLabel.setText(longest);
		messageLabel.setVisible(false);
		nameText.addModifyListener(event -> {
			// The duplicate check runs first, so an empty name hides the message unless it is
			// among the existing names.
			if (!isNameUnique()) {
				messageLabel.setText(DUPLICATE_NAME_MESSAGE);
				messageLabel.setVisible(true);
			} else {
				if (isNameEmpty()) {
					messageLabel.setVisible(false);
				} else {
					if (!isValidName()) {
						messageLabel.setText(INVALID_NAME_MESSAGE);
						messageLabel.setVisible(true);
					} else {
						messageLabel.setVisible(false);
					}
				}
			}
			changeListener.accept(nameText.getText());
		});
		// Setting the initial text fires the modify listener, so the message matches the starting
		// name, while the change listener is still the no-op.
		nameText.setText(field.initialName);
	}

	public void setName(String name) {
		nameText.setText(name);
	}

	public void setChangeListener(Consumer consumer) {
		// A null listener falls back to the no-op, so edits never call through null.
		changeListener = (Consumer) ObjectUtils.defaultIfNull(consumer, Consumers.noOp());
	}

	private boolean isNameUnique() {
		return !field.existingNames.contains(nameText.getText());
	}

	private boolean isValidName() {
		// A name counts as valid when FieldNameRules.orDefault returns an empty string for it.
		return FieldNameRules.orDefault(nameText.getText(), "").isEmpty();
	}

	public boolean isValid() {
		return isNameUnique() && isValidName();
	}

	private boolean isNameEmpty() {
		return nameText.getText() == null || nameText.getText().isEmpty();
	}

	public Text getNameText() {
		return nameText;
	}

}
