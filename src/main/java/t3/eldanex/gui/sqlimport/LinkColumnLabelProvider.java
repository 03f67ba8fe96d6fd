/*
 * Labels a column with a link icon and the linked source of each column item: a table's label, or
 * a string value converted with RegexTranslator.toJava; any other value shows empty text.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.RegexTranslator;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

class LinkColumnLabelProvider extends ColumnLabelProvider {

	final LinkOwner owner;

	LinkColumnLabelProvider(LinkOwner owner) {
		this.owner = owner;
	}

	@Override
	public Image getImage(Object element) {
		return IconLoader.load(IconName.Link);
	}

	@Override
	public String getText(Object element) {
		// Elements must be ColumnItem instances; the owner field is not read.
		t3.utils.importmodel.NodeValue content = ((t3.utils.importmodel.ColumnItem) element).getValue();
		if (content instanceof t3.utils.importmodel.TableValue) {
			return ((t3.utils.importmodel.TableValue) content).getLabel();
		}
		if (content instanceof t3.utils.importmodel.StringValue) {
			return RegexTranslator.toJava(((t3.utils.importmodel.StringValue) content).getValue());
		}
		return "";
	}

}
