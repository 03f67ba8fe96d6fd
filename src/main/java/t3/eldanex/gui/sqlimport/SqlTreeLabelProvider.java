/*
 * Labels data items in the SQL tree by their node value: a table shows its label, a query its
 * shortened text and a named value its name. Rows whose table or query the current schema source
 * does not know are drawn in red with an explaining tooltip.
 */
package t3.eldanex.gui.sqlimport;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.pmw.tinylog.Logger;

import t3.utils.RegexTranslator;

class SqlTreeLabelProvider extends TreeLabelProvider {

	final DataController controller;
	final SqlTreeViewer viewer;

	SqlTreeLabelProvider(SqlTreeViewer viewer, DataController controller) {
		super(viewer);
		this.viewer = viewer;
		this.controller = controller;
	}

	@Override
	public String getText(Object element) {
		t3.utils.importmodel.NodeValue content = ((t3.utils.importmodel.DataItem) element).getNode().getValue();
		if (content instanceof t3.utils.importmodel.TableValue) {
			return ((t3.utils.importmodel.TableValue) content).getLabel();
		}
		if (content instanceof t3.utils.importmodel.StringValue) {
			// The query text is converted by RegexTranslator.toJava, then cut to at most 50
			// characters with an ellipsis.
			return StringUtils.abbreviate(RegexTranslator.toJava(((t3.utils.importmodel.StringValue) content).getValue()), 50);
		}
		if (content instanceof t3.utils.importmodel.NamedValue) {
			return content.getName();
		}
		// Unknown value types are logged as errors and shown with empty text, so the tree still
		// draws.
		Logger.error(new NotImplementedException("Unhandled type"));
		return "";
	}

	@Override
	public Color getForeground(Object element) {
		if (isMissingTable(element)) {
			return viewer.getDisplay().getSystemColor(SWT.COLOR_RED);
		}
		return super.getForeground(element);
	}

	@Override
	public String getToolTipText(Object element) {
		if (isMissingTable(element)) {
			// This check runs before the others, so a flagged query also gets this table message
			// instead of its text.
			return "This table has not been found in the current SQL connection";
		}
		t3.utils.importmodel.NodeValue content = ((t3.utils.importmodel.DataItem) element).getNode().getValue();
		if (content instanceof t3.utils.importmodel.StringValue) {
			// The query tooltip shows the raw, unconverted text, up to 500 characters.
			return StringUtils.abbreviate(((t3.utils.importmodel.StringValue) content).getValue(), 500);
		}
		return super.getToolTipText(element);
	}

	/**
	 * A table or query whose columns could not be fetched is flagged. Without a schema source no row
	 * is flagged, and table values with a null table are never flagged.
	 */
	private boolean isMissingTable(Object element) {
		t3.utils.importmodel.NodeValue content = ((t3.utils.importmodel.DataItem) element).getNode().getValue();
		if (content instanceof t3.utils.importmodel.TableValue) {
			t3.veltavio.CodeResult table = ((t3.utils.importmodel.TableValue) content).getTable();
			return table != null && this.viewer.controller.schemaSource != null && !this.viewer.controller.schemaSource.hasTable(table);
		}
		if (content instanceof t3.utils.importmodel.StringValue) {
			String text = ((t3.utils.importmodel.StringValue) content).getValue();
			// Queries are looked up by their exact stored text.
			return this.viewer.controller.schemaSource != null && !this.viewer.controller.schemaSource.hasQuery(text);
		}
		return false;
	}

}
