/*
 * Labels every row of its column with a fixed equals sign; the stored owner is not read here.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ComparisonColumnLabelProvider extends ColumnLabelProvider {

	final FieldEditorPanel owner;

	ComparisonColumnLabelProvider(FieldEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		return "=";
	}

}
