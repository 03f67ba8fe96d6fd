/*
 * Shows one collection's statistics as a single, fully expanded document. refresh asks the
 * connection's stats service for the collection stats; on success it switches to the UI thread,
 * ends the busy state, makes byte-count fields display as formatted sizes, and shows the entry in
 * a one-record result set. The tab saves its connection, database and collection to a descriptor,
 * and the restore constructor reads them back and refreshes once the connection is restored and
 * the tab is ready.
 */
package app.eldanex.gui.tabs;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.eldanex.gui.AppWindow;
import app.utils.DocResultSet;
import t3.utils.RegexTranslator;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.document.FieldValueProviderIF;
import t3.utils.gui.dialogs.MessageBoxes;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.mapping.query.CollectionRef;

/**
 * Tab showing the statistics of a collection.
 */
public final class CollectionStatsTab extends BaseDocumentTab {

	/**
	 * create will create a new instance of this class and set up
	 * its state.  It should be used instead of the constructor.
	 */
	public static CollectionStatsTab create(Composite par, AppWindow wnd, Connection2 cnx) {
		// setupState runs only after the constructor has finished building the whole tab.
		CollectionStatsTab tab = new CollectionStatsTab(par, wnd, cnx);
		tab.setupState();
		return tab;
	}
	
	private CollectionStatsTab(Composite par, AppWindow wnd, Connection2 cnx) {
		super(par, wnd, cnx);
		titleLabel.setText("Collection Statistics");
	}
	
	/**
	 * Restore path: the connection starts null, the names come from the same keys toDescriptor
	 * writes, and the refresh waits for both the restored connection and whenReady.
	 */
	CollectionStatsTab(CollectionStatsTabDescriptor d, ReadContext rc) {
		this((Composite)rc.get("parent"), (AppWindow)rc.get("appWindow"), null);
		databaseName = (String) d.get("database");
		collectionName = (String) d.get("collection");
		restoreConnection(d, cnx-> whenReady(this::refresh));
	}
	 
	@Override 
	public void onSelected() {
		// Until the tab is ready, neither the base handling nor the window's collection selection
		// runs.
		if (!isReady())return;
		super.onSelected();
		AppWindow.getInstance().selectCollection(getConnection(),getDatabase(),getCollection());
		
	}
	
	@Override 
	public void refresh() {
		// Only one request at a time: while busy the user gets a warning and nothing is sent.
		if (busy) {
			MessageBoxes.warning(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Display d = getDisplay();
		getConnection().getStatsService().collectionStats(databaseName, collectionName,
			entry-> {
				// Callbacks may arrive after the display has been disposed, and asyncExec on a
				// disposed Display throws, so they return first.
				if (d.isDisposed()) return;
				d.asyncExec(()-> {
					endOperation();
					// Must run before the result set is built, so the displayed fields already
					// carry their size formatters.
					BsonEntry bsonentry = formatSizes(entry);
					CollectionRef df = CollectionRef.create(getConnection(), databaseName, collectionName);
					DocResultSet drs = new DocResultSet(df);
					drs.addRecord(bsonentry);
					bsonentry.setTitle("(1) {collection stats}");
					this.showResults(drs, false);
				});
			},
			error -> {
				if (d.isDisposed()) return;
				d.asyncExec(()-> {
					showError("Collection Statistics", error);
				});
			});
		// startOperation comes after the request is sent; when refresh runs on the UI thread, the
		// asyncExec callback cannot run before this method returns, so endOperation still comes
		// after it.
		startOperation("Reading statistics", true, false);
		refreshPending = false;
		
	}

	/**
	 * formatSizes shows the values of the size fields as formatted byte sizes.
	 */
	private BsonEntry formatSizes(BsonEntry entry) {
		// Each field path is tested against the patterns; the first match installs a provider that
		// shows the numeric value as a byte size, and break stops further tests, so a field gets
		// at most one provider. For example indexSizes._id_ matches ^indexSizes\..*$.
		entry.getAllFields(false).forEach(ent-> {
			for (Pattern p: STAT_PATTERNS) {
				if (p.matcher(ent.getPath()).find()) {
					ent.setProvider(FieldValueProviderIF.class, (FieldValueProviderIF) ()-> {
						return RegexTranslator.formatBytes((Number) ent.getValue());
					});
					break;
				}
			}
		});
		return entry;
	}
	
	/**
	 * Each name gets a trailing $ before compiling. Names without ^ match at the end of any longer
	 * path through find, so "wiredTiger.block-manager.file size in bytes" matches "file size in
	 * bytes$"; names with ^ match only from the start, such as dataSize. Matching is
	 * case-sensitive, so "size$" does not match "dataSize". The HashSet loses order, which changes
	 * nothing because every match installs the same formatter.
	 */
	private final static List<Pattern> STAT_PATTERNS = Collections.unmodifiableList(
		Sets.newHashSet(
			"fixed-record size",
			"bytes written from cache",
			"maximum internal page key size",
			"maximum leaf page value size",
			"checkpoint size",
			"file bytes available for reuse",
			"cursor-insert key and value bytes inserted",
			"cursor-remove key bytes removed",
			"maximum leaf page size",
			"size",
			"file size in bytes",
			"maximum leaf page key size",
			"leaf page key bytes discarded using prefix compression",
			"bytes read into cache",
			"file allocation unit size",
			"maximum internal page size",
			"internal page key bytes discarded using suffix compression",
			"cursor-update value bytes updated",
			"^avgObjSize",
			"^dataSize",
			"^storageSize",
			"^indexSize",
			"^fileSize",
			"^maxSize",
			"^extentFreeList.totalSize",
			"^totalIndexSize",
			"^indexSizes\\..*",
			"^lastExtentSize"
		)
		.stream()
		.map(stat-> stat + "$")
		.map(Pattern::compile)
		.collect(Collectors.toList())
	);
	
	@Override 
	public void showResults(DocResultSet drs, boolean incremental) {
		// A late callback may reach a closed tab, so disposal is checked before widgets are
		// touched; expandAll then opens every level of the stats document.
		if (isDisposed()) return;
		super.showResults(drs, incremental);
		documentView.getTreeView().getViewer().expandAll();
	}
	
	public final CollectionStatsTabDescriptor toDescriptor() {
		final CollectionStatsTabDescriptor d = new CollectionStatsTabDescriptor();
		writeCommon(d);
		writeConnection(d);
		// Keys are written only when set and are the same keys the restore constructor reads.
		if (databaseName != null) d.put("database", databaseName);
		if (collectionName != null) d.put("collection", collectionName);
		return d;
	}
	
	@Override public AttributeSource describe() {
		return this.toDescriptor();
	}
	
	// tab type name, the same as the descriptor's type
	private static final String TYPE_NAME = "CollectionStatsTab";
}
