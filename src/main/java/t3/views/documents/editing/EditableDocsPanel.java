package t3.views.documents.editing;

import org.eclipse.swt.widgets.Composite;

import app.utils.docsview.DocsPanel;
import t3.utils.document.DocumentNode;

/**
 * A documents panel whose documents are edited in place; a document whose update failed is put back
 * to its stored state.
 */
public abstract class EditableDocsPanel extends DocsPanel {

	protected EditableDocsPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Called with the document whose update failed.
	 */
	public abstract void revertDocument(DocumentNode document);
}
