/*
 * Lists a collection's recorded actions in a sortable four-column table. openHistory opens the
 * history store with a 5-second limit, has the page build its panels, reads the successful actions
 * into items and shows the first 50. The page then drives setRange and getTotal to slice items
 * into the viewer's input. Selecting a row shows its ticket in the preview tab. Restore selects
 * the restore tab and shows a conflict scan, reusing one from the scans cache when it is found
 * there, or else starting a new scan and caching its result.
 */
package t3.a.actions;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.layout.LayoutUtils;

/**
 * The list of a collection's recorded actions: the Collection History button reads them from the
 * history store; selecting one previews its documents, Restore scans it for conflicts and offers
 * to write its documents back.
 */
public class CollectionView extends Composite {

	/**
	 * The pattern for the Date column, in 24-hour time to the second.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Button historyButton;
	final Connection2 connection;
	final String database;
	final String collection;
	/** The table; its sort direction is that of the column sorted last. */
	final Table sortColumn;
	private final ActionsPage page;
	private final TableViewer viewer;
	/**
	 * Empty until openHistory succeeds, so paging before then shows no rows.
	 */
	private List<ActionItem> items = List.of();
	/**
	 * Holds finished conflict scans by ticket, so the same action can be shown again without a new
	 * scan.
	 */
	private final TimedCache scans = new TimedCache();

	CollectionView(Composite parent, ActionsPage page, Connection2 connection, String database, String collection) {
		super(parent, SWT.NONE);
		this.page = page;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		setLayout(new GridLayout(2, false));
		historyButton = new Button(this, SWT.PUSH);
		historyButton.setText("Collection History");
		historyButton.addSelectionListener(new HistoryTabListener(this));
		Button restore = new Button(this, SWT.PUSH);
		restore.setText("Restore...");
		restore.addListener(SWT.Selection, e -> restoreSelected());
		viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		sortColumn = viewer.getTable();
		sortColumn.setHeaderVisible(true);
		sortColumn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		column("Date", 150, text(item -> item.detail.getTime().format(TIME)), Comparator.comparing(item -> item.detail.getTime()));
		column("Action", 80, text(item -> item.detail.getType().name()), Comparator.comparing(item -> item.detail.getType()));
		// The Documents column draws its cells with CountLabelProvider instead of a plain text
		// provider.
		column("Documents", 90, new CountLabelProvider(this), Comparator.comparingLong(item -> item.detail.getCount()));
		column("Size", 90, text(item -> item.detail.getSize() + " B"), Comparator.comparingLong(item -> item.detail.getSize()));
		viewer.addSelectionChangedListener(e -> previewSelected());
	}

	private static ColumnLabelProvider text(Function<ActionItem, String> text) {
		return new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((ActionItem) element);
			}
		};
	}

	/** A column that sorts the rows by the comparator when clicked, the other way when clicked again. */
	private void column(String title, int width, ColumnLabelProvider label, Comparator<ActionItem> comparator) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(label);
		column.getColumn().addListener(SWT.Selection, e -> {
			// Clicking a new column always sorts up. Clicking the same column again flips the
			// direction from up to down, and from down back to up.
			boolean same = sortColumn.getSortColumn() == column.getColumn();
			sortColumn.setSortColumn(column.getColumn());
			sortColumn.setSortDirection(same && sortColumn.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			// Each click installs a new comparator made from this column's comparator;
			// viewer.refresh then reorders only the current page's rows.
			viewer.setComparator(new ReversibleComparator(this, comparator));
			viewer.refresh();
		});
	}

	/** Reads the actions from the history store (giving up after 5 seconds) and shows the first page. */
	void openHistory() throws TimeoutException, CacheException {
		// A store that cannot be opened within 5 seconds throws TimeoutException out of this
		// method, and the lines below do not run.
		SecureCollectionStore store = new SecureCollectionStore(new CollectionSource(connection, database), 5, TimeUnit.SECONDS);
		// The page's panels need the store, so they are made before the actions are read.
		page.opened(store);
		items = store.findSuccessfulDocuments(collection).stream().map(ActionItem::new).toList();
		// Every read starts again at the first page, whatever page was shown before.
		page.showPage(50);
		// Runs only when the read succeeds; an exception ends the method before this line.
		historyButton.setEnabled(true);
	}

	void reload() {
		historyButton.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	void setRange(int from, int to) {
		// Both bounds are capped at the list size. With 120 items, a range of 150 to 200 becomes
		// subList(120, 120), an empty page, instead of throwing.
		viewer.setInput(items.subList(Math.min(from, items.size()), Math.min(to, items.size())));
	}

	int getTotal() {
		return items.size();
	}

	private ActionItem selected() {
		// getFirstElement gives null when nothing is selected, and callers check for that.
		return (ActionItem) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	private void previewSelected() {
		ActionItem item = selected();
		// Before the history is opened there is no preview panel, and a selection does nothing.
		if (item != null && page.preview != null) {
			try {
				page.preview.showResults(item.detail.getTicket());
				((org.eclipse.swt.custom.CTabFolder) page.preview.getParent()).setSelection(1);
			} catch (CacheException e) {
				MessageDialogs.show(getShell(), "Collection History", e);
			}
		}
	}

	private void restoreSelected() {
		ActionItem item = selected();
		if (item == null) {
			MessageDialogs.showWarning(getShell(), "No action is selected", "Please select an action from the list to restore.");
			return;
		}
		((org.eclipse.swt.custom.CTabFolder) page.restore.getParent()).setSelection(0);
		// a scan of the last minute is shown again as it was
		java.util.Optional<t3.a.e.ConflictRequest> scanned = scans.find(item.detail.getTicket());
		// A cached scan is shown at once, and no new scan is started.
		if (scanned.isPresent()) {
			page.restore.showConflicts(scanned.get(), item);
			return;
		}
		try {
			// The scan may finish off the UI thread, so its result is passed to runOnUiThread,
			// since showConflicts must run on the UI thread.
			page.restore.startScan(item).whenComplete((result, error) -> LayoutUtils.runOnUiThread(() -> {
				if (error == null) {
					// Only scans that finish without error are cached.
					scans.store((t3.a.e.ConflictRequest) result);
					page.restore.showConflicts((t3.a.e.ConflictRequest) result, item);
				} else if (!(error instanceof t3.utils.InterruptedRestoreException)) {
					MessageDialogs.show(getShell(), "Restore", (Throwable) error);
				}
			}));
		} catch (CacheException e) {
			// Failures to start the scan arrive here, apart from those that come later through the
			// future.
			MessageDialogs.show(getShell(), "Restore", e);
		}
	}
}
