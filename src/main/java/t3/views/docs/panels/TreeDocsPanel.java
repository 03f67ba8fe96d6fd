package t3.views.docs.panels;

import org.eclipse.swt.widgets.Composite;

import app.utils.docsview.DocsPanel;
import t3.utils.document.DocumentNode;

/**
 * A documents panel showing a tree of fields; it redraws a field whose new value the server took.
 */
public abstract class TreeDocsPanel extends DocsPanel {

	protected TreeDocsPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Called with the field whose new value the server took.
	 */
	public abstract void fieldUpdated(DocumentNode field);
}
