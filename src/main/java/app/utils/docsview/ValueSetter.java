/*
 * Shows documents in a read-only tree under a two-column header that holds a Find toolbar and a
 * status label. The caller hands the documents to setValues, which cuts them to the limit, and
 * calls setLoaded to switch the label between loading and a count. Copying, whether through the
 * ValueController apply or through select, goes through copySelection: the first selected node
 * becomes text through the callback's viewer and is put on the system clipboard.
 */
package app.utils.docsview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.export.ExportContext;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * A read-only results view of documents handed to it (up to a limit), whose selected field can be
 * copied in a given form; its toolbar item starts a find.
 */
public class ValueSetter extends Composite implements ValueController {

	private final ConnectionCallbackBase callback;
	private final int limit;
	private final DocumentTreeView documentsView;
	private final Label status;
	private DocumentSink sink;

	protected ValueSetter(Composite parent, ViewStyle style, ConnectionCallbackBase callback, ResultSource source, int limit) {
		super(parent, SWT.NONE);
		this.callback = callback;
		this.limit = limit;
		// Two columns: the toolbar on the left, the status label pushed to the right, and the tree
		// below spanning both.
		setLayout(new GridLayout(2, false));
		ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		createItem(bar);
		status = new Label(this, SWT.NONE);
		status.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		documentsView = new DocumentTreeView(this, style, () -> true, new TreeViewSettings());
		documentsView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		documentsView.configure(false, false, false, source, ResultSourceRegistry.getInstance().getDisplayMode());
	}

	/** The item that starts a find in the documents. */
	public ToolItem createItem(ToolBar bar) {
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText("Find");
		item.addListener(SWT.Selection, e -> onFindValue(new ExportContext()));
		return item;
	}

	public void onFindValue(ExportContext context) {
		// Find only opens the tree's search bar; the context it is given is not read.
		documentsView.getSearchBar().setActive(true);
	}

	/** The tab the view is shown in. */
	public void setSink(DocumentSink sink) {
		this.sink = sink;
	}

	public void setValues(List<BsonEntry> documents) {
		// subList keeps the first limit entries. With limit 100, a list of 30 is shown whole,
		// while a list of 250 shows entries 0 to 99.
		documentsView.setDocuments(documents.subList(0, Math.min(limit, documents.size())), 0);
	}

	public void setLoaded(boolean loaded) {
		// The count is that of the documents shown after the limit cut, not of the list handed in.
		status.setText(loaded ? documentsView.getDocuments().size() + " documents" : "Loading ...");
		layout(true);
	}

	public void copySelection(CopyFormat format) {
		List<DocumentNode> nodes = documentsView.getSelectedNodes();
		// Only the first selected node is copied. An empty selection, or text that comes back
		// null, leaves the clipboard unchanged.
		String text = nodes.isEmpty() ? null : callback.getDocsViewer().copyToText(nodes.get(0), format);
		if (text != null) {
			Clipboard clipboard = new Clipboard(getDisplay());
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			// The Clipboard holds native resources, so one is made for each copy and disposed of
			// at once.
			clipboard.dispose();
		}
	}

	public void select(CopyFormat format) {
		copySelection(format);
	}

	@Override
	public void apply(CopyFormat format) {
		copySelection(format);
	}
}
