/*
 * Builds the Collection History tab. A header holds a title, a Refresh button, a range label and
 * first, previous, next and last buttons. Below it a sash splits the action list (a CollectionView
 * that also serves as the pager) from a tab folder for the preview and restore panels. pageSize
 * from PagingHost holds the end row of the page shown, not a count. showPage turns that end row
 * into a 50-row range for the pager and updates the label and buttons. The constructor ends by
 * firing the list's history button, so the list is read when the tab opens.
 */
package t3.a.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.cache.secure.SecureCollectionStore;
import t3.a.actions.preview.ActionPreviewPanel;
import t3.a.actions.preview.ConflictScanPanel;
import t3.utils.ar.TabFolderHost;
import t3.utils.connman.Connection2;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The Collection History tab of a collection: its recorded deletes and updates (newest first,
 * 50 a page) and, for the selected action, the preview of its documents and their restore.
 */
public class ActionsPage extends PagingHost {

	final CollectionView view;
	private final TabFolderHost tabs;
	private final DocumentSink sink;
	private final Label pageLabel;
	private final ToolItem previousItem;
	private final ToolItem nextItem;
	private final ToolItem lastItem;
	private final Composite pageArea;
	ActionPreviewPanel preview;
	ConflictScanPanel restore;

	public ActionsPage(Composite parent, Connection2 connection, String database, String collection, DocumentSink sink) {
		super(parent, SWT.NONE);
		this.sink = sink;
		setLayout(new GridLayout(1, false));
		pageArea = new Composite(this, SWT.NONE);
		pageArea.setLayout(new GridLayout(4, false));
		pageArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(pageArea, SWT.NONE).setText("Deletes and updates of " + database + "." + collection);
		Button refresh = new Button(pageArea, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.addSelectionListener(new RefreshListener(this));
		pageLabel = new Label(pageArea, SWT.NONE);
		pageLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		ToolBar bar = new ToolBar(pageArea, SWT.FLAT);
		ToolItem firstItem = item(bar, "|<", "First page");
		previousItem = item(bar, "<", "Previous page");
		nextItem = item(bar, ">", "Next page");
		lastItem = item(bar, ">|", "Last page");
		firstItem.addSelectionListener(new PageRangeListener(this, pageLabel, previousItem, nextItem, lastItem, pageArea));
		// Moves the end row back by 50. At the first page this gives 0, which showPage raises to
		// 50.
		previousItem.addListener(SWT.Selection, e -> showPage(pageSize - 50));
		nextItem.addListener(SWT.Selection, e -> showPage(pageSize + 50));
		// Rounds the total up to a multiple of 50. With a total of 120 this gives 169 / 50 * 50 =
		// 150, so rows 100 to 150. With a total of 0 it gives 0, which shows the first page.
		lastItem.addListener(SWT.Selection, e -> showPage((pager.getTotal() + 49) / 50 * 50));
		SashForm sash = new SashForm(this, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		view = new CollectionView(sash, this, connection, database, collection);
		// pager must be set before any call to showPage, since showPage reads the range and the
		// total from it.
		pager = view;
		tabs = new TabFolderHost(sash, SWT.BORDER);
		sash.setWeights(2, 3);
		// Runs the history button's selection listener as if it were clicked, so the list is
		// filled once the page is built.
		view.historyButton.notifyListeners(SWT.Selection, new Event());
	}

	private static ToolItem item(ToolBar bar, String text, String tip) {
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(tip);
		return item;
	}

	/** The preview and restore tabs, made once the history store is open. */
	void opened(SecureCollectionStore store) {
		// The panels are built only on the first call. Later calls, such as a refresh, keep the
		// store the panels were given first.
		if (preview == null) {
			// Restore is made before the preview, so it is tab 0 and the preview is tab 1. These
			// are the indices CollectionView selects.
			restore = new ConflictScanPanel(tabs, SWT.NONE, view.connection, view.database, store, view.collection, sink);
			preview = new ActionPreviewPanel(tabs, SWT.NONE, view.connection, view.database, store, view.collection, sink);
		}
	}

	/** Shows the page of 50 rows that ends at the row. */
	void showPage(int to) {
		// End rows below 50 are raised to 50, so the range never starts below row 0.
		to = Math.max(50, to);
		pager.setRange(to - 50, to);
		pageSize = to;
		// The upper figure is capped at the total. An end row of 150 with 120 actions reads "100 -
		// 120 of 120".
		pageLabel.setText((to - 50) + " - " + Math.min(to, pager.getTotal()) + " of " + pager.getTotal());
		previousItem.setEnabled(to > 50);
		// Next and last are off once the page reaches the end of the list. Previous is off on the
		// first page.
		nextItem.setEnabled(to < pager.getTotal());
		lastItem.setEnabled(to < pager.getTotal());
		pageArea.layout(true, true);
	}
}
