package t3.utils.widgets;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * The editing of the last column of a {@link TreeEditorBase}, which also gives that column's text.
 */
public abstract class TreeEditingSupport extends EditingSupport {

	/**
	 * Takes any column viewer; TreeEditorBase puts it on its last column.
	 */
	protected TreeEditingSupport(final ColumnViewer viewer) {
		super(viewer);
	}

	/** The text of the element's value. */
	public abstract String labelOf(Object element);
}
