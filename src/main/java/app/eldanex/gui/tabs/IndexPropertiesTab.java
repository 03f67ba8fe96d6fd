/*
 * Shows the properties of one named index of a collection or view as a fully expanded document.
 * The tab is given a DocumentSink that takes this tab as its control, and it passes the index name
 * to the base header. refresh hands the connection, database, collection and index name to
 * indexLoader, with this tab as the target, and marks the tab busy. The descriptor keeps database,
 * collectionOrView and indexName; on restore a null name becomes an empty string, and refresh
 * waits until the tab is ready.
 */
package app.eldanex.gui.tabs;

import com.google.common.base.Strings;

import java.util.Optional;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import app.utils.DocResultSet;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageBoxes;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.ui.JsonField;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * Tab showing the properties of an index.
 */
public final class IndexPropertiesTab extends BaseDocumentTab implements JsonField {
	
	/**
	 * Name of the index shown; it is sent to the loader, the colour lookup and the descriptor.
	 */
	protected String indexName;
	private final DocumentSink tabItem;
	
	/**
	 * create will create a new instance of this class and set up
	 * its state.  It should be used instead of the constructor.
	 */
	public static IndexPropertiesTab create(Composite par, AppWindow wnd, Connection2 cnx, String db, String coll, String name, DocumentSink tabItem) {
		IndexPropertiesTab tab = new IndexPropertiesTab(par, wnd, cnx, db, coll, name, tabItem);
		tab.setupState();
		return tab;
	}
	
	private IndexPropertiesTab(Composite par, AppWindow wnd, Connection2 cnx, String db, String coll, String name, DocumentSink ti) {
		super(par, wnd, cnx, db, coll, Optional.of(name));
		tabItem = ti;
		indexName = name;
		titleLabel.setText("Index Properties:");
		// Needs a non-null tabItem; the sink shows this tab as its control.
		tabItem.setControl(this);
	}
	
	IndexPropertiesTab(IndexPropertiesTabDescriptor d, ReadContext rc) {
		this((Composite)rc.get("parent"), (AppWindow)rc.get("appWindow"), null, 
				Strings.nullToEmpty((String) d.get("database")),
				Strings.nullToEmpty((String) d.get("collectionOrView")),
				(String) d.get("indexName"),
				(DocumentSink)rc.get("tabItem"));
		// Runs before restoreConnection, so restore preparation is in place before any connection
		// callback.
		prepareRestore();
		restoreConnection(d, cnx-> {
			// Stores the connection and refreshes only once the tab is ready, so the load never
			// starts on an unfinished tab.
			whenReady(()-> {
				connectionHolder.set(cnx);
				refresh();
			});
		});
	}
	
	@Override 
	public void refresh() {
		if (busy) {
			MessageBoxes.warning(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// The loader gets this tab as its target; busy is set just after the request is handed
		// off.
		indexLoader.load(getConnection(), databaseName, collectionName, indexName, this);
		startOperation("Reading index properties", true, false);
		refreshPending = false;
		
	}
	
	@Override 
	public void showResults(DocResultSet drs, boolean incremental) {
		if (isDisposed()) return;
		super.showResults(drs, incremental);
		documentView.getTreeView().getViewer().expandAll();
	}
	
	@Override
	public Color getColor() {
		// System namespaces use the $System colour group and all others $Collections; with no
		// connection null is returned.
		String nsort = Connection2.isSystem(getDatabase(), getCollection()) ? "$System" : "$Collections";
		return (getConnection() == null ? null : getConnection().getColorRegistry().getColor(getDatabase(), nsort, getCollection(), indexName));
	}
	
	public final IndexPropertiesTabDescriptor toDescriptor() {
		final IndexPropertiesTabDescriptor d = new IndexPropertiesTabDescriptor();
		writeCommon(d);
		writeConnection(d);
		// Unlike the stats tabs, all three keys are written even when null; on restore a null
		// database or collection becomes an empty string.
		d.put("database", databaseName);
		d.put("collectionOrView", collectionName);
		d.put("indexName", indexName);
		return d;
	}
	
	@Override public AttributeSource describe() {
		return this.toDescriptor();
	}
	
	// tab type name, the same as the descriptor's type
	private static final String TYPE_NAME = "IndexPropertiesTab";
}
