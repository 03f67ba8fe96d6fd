/*
 * Builds a two-column form for an array field: an optional name editor with its message panel
 * below it, and a combo box that chooses what the array holds. Callers read the chosen content
 * type and the typed name back through the getters.
 */
package t3.eldanex.gui.sqlimport;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.EnumComboBox;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;

public class ArrayFieldComposite extends Composite {

	private final EnumComboBox typeSelector;

	private FieldNameEditor arrayFieldEditor = null;
	private Text arrayNameText;

	public ArrayFieldComposite(Composite composite, int i, FieldNameContext field) {
		super(composite, i);
		setLayout(LayoutBuilder.create().build());
		setLayoutData(GridDataBuilder.createFill().grab(true, false).span(4, 4).build());
		Composite container = new Composite(this, 0);
		container.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		container.setLayout(LayoutBuilder.create().columns(2).build());

		// With a null field no name row is built, so the editor and its text both stay null.
		if (field != null) {
			addLabel(container, "Array field name:");
			Composite editorHolder = new Composite(container, 0);
			editorHolder.setLayoutData(GridDataBuilder.create().grab(true, false).build());
			editorHolder.setLayout(LayoutBuilder.create().build());
			// The spacer fills the label column so the message panel lines up under the name
			// editor.
			LayoutUtils.addSpacer(container);
			FieldPanel labelPanel = new FieldPanel(container, 0);
			labelPanel.setLayoutData(GridDataBuilder.create().build());
			labelPanel.setLayout(LayoutBuilder.create().build());
			arrayFieldEditor = FieldNameEditor.createInPanel(editorHolder, labelPanel, field);
			arrayNameText = arrayFieldEditor.getNameText();
		}
		addLabel(container, "Array content:");
		// The combo starts on OBJECT_WITH_AUTO_FIELDS and shows each constant by its description.
		typeSelector = EnumComboBox.create(container, ContentType.class, ContentType.OBJECT_WITH_AUTO_FIELDS, (Function<ContentType, String>) ContentType::getDescription);
	}

	public ContentType getContentType() {
		return (ContentType) typeSelector.getSelection();
	}

	/**
	 * Returns null, not an empty string, when the form was built without a field.
	 */
	public String getArrayFieldName() {
		if (arrayNameText == null) {
			return null;
		}
		return arrayNameText.getText();
	}

	/**
	 * Requires a form built with a non-null field, since arrayNameText is set only then.
	 */
	public void setArrayFieldName(String name) {
		arrayNameText.setText(name);
	}

	public FieldNameEditor getArrayFieldEditor() {
		return arrayFieldEditor;
	}

	private void addLabel(Composite composite, String text) {
		Label label = new Label(composite, 0);
		label.setText(text);
		label.setLayoutData(GridDataBuilder.create().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).build());
	}

}
