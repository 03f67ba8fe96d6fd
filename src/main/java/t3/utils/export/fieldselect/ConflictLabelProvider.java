/*
 * Renders a field entry's label in a table column and turns it red, with the error as its tooltip,
 * when the panel's labelErrors map has an entry for that label text.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorFactory;

/**
 * Indicates if a field name is conflicting with an existing field
 *
 */
class ConflictLabelProvider extends ColumnLabelProvider {
	/**
	 * Red (250, 10, 10), created once for each provider and used only for labels that have a
	 * recorded error.
	 */
	private final Color conflictColor = ColorFactory.createColor(250, 10, 10);
	final FieldSelectionPanel owner;

	ConflictLabelProvider(FieldSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public Color getForeground(Object element) {
		// The lookup uses the label text, so every row whose label shares a conflicting value is
		// coloured.
		if (owner.labelErrors.containsKey(((FieldEntry)element).getLabel())) {
			return conflictColor;
		}
		return super.getForeground(element);
	}

	@Override
	public String getToolTipText(Object element) {
		String errorMessage = owner.labelErrors.get(((FieldEntry)element).getLabel());
		// A null message means no error is recorded for this label, so the default tooltip
		// applies.
		if (errorMessage != null) {
			return errorMessage;
		}
		return super.getToolTipText(element);
	}

	@Override
	public String getText(Object element) {
		return ((FieldEntry)element).getLabel();
	}
}
