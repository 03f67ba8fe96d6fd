/*
 * Shows one database's statistics as a single, fully expanded document. refresh requests them from
 * the connection's stats service; on the UI thread it ends the busy state and shows the entry,
 * unformatted, in a one-record result set, and errors go to showError. The descriptor keeps the
 * connection and database, and the restore constructor reads them back and then refreshes.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.eldanex.gui.AppWindow;
import app.utils.DocResultSet;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageBoxes;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.mapping.query.CollectionRef;

/**
 * Tab showing the statistics of a database.
 */
public final class DatabaseStatsTab extends BaseDocumentTab {

	/**
	 * create will create a new instance of this class and set up
	 * its state.  It should be used instead of the constructor.
	 */
	public static DatabaseStatsTab create(Composite par, AppWindow wnd, Connection2 cnx) {
		DatabaseStatsTab tab = new DatabaseStatsTab(par, wnd, cnx);
		tab.setupState();
		return tab;
	}
	
	private DatabaseStatsTab(Composite par, AppWindow wnd, Connection2 cnx) {
		super(par, wnd, cnx);
		titleLabel.setText("Database Statistics");
	}
	
	/**
	 * Unlike the collection tab, this does not wait on whenReady: the restored connection is
	 * stored in connectionHolder and refresh runs at once.
	 */
	DatabaseStatsTab(DatabaseStatsTabDescriptor d, ReadContext rc) {
		this((Composite)rc.get("parent"), (AppWindow)rc.get("appWindow"), null);
		databaseName = (String) d.get("database");
		restoreConnection(d, cnx-> {
			connectionHolder.set(cnx);
			refresh();
		});
	}

	@Override
	public void onSelected() {
		if (!isReady()) return;
		super.onSelected();
		AppWindow.getInstance().selectDatabase(getConnection(),getDatabase());
		
	}
	
	@Override 
	public void refresh() {
		// Blocks overlapping requests by warning while a previous one is still running.
		if (busy) {
			MessageBoxes.warning(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Display d = getDisplay();
		getConnection().getStatsService().databaseStats(databaseName,
			entry-> {
				// Skips the callback after the display is disposed, because asyncExec would throw.
				if (d.isDisposed()) return;
				d.asyncExec(()-> {
					endOperation();
					CollectionRef df = CollectionRef.create(getConnection(), databaseName, collectionName);
					DocResultSet drs = new DocResultSet(df);
					drs.addRecord(entry);
					entry.setTitle("(1) {database stats}");
					this.showResults(drs, false);
				});
			},
			error -> {
				if (d.isDisposed()) return;
				d.asyncExec(()-> {
					showError("Database Statistics", error);
				});
			});
		// Marks the tab busy after the request is sent; on the UI thread the success callback
		// still runs later.
		startOperation("Reading statistics", true, false);
		refreshPending = false;
		
	}
	
	@Override 
	public void showResults(DocResultSet drs, boolean incremental) {
		// Ignores results that arrive after the tab is closed, then expands the whole tree.
		if (isDisposed()) return;
		super.showResults(drs, incremental);
		documentView.getTreeView().getViewer().expandAll();
	}
	
	public final DatabaseStatsTabDescriptor toDescriptor() {
		final DatabaseStatsTabDescriptor d = new DatabaseStatsTabDescriptor();
		writeCommon(d);
		writeConnection(d);
		// Only a non-null database is saved, under the key the restore constructor reads.
		if (databaseName != null) d.put("database", databaseName);
		return d;
	}
	
	@Override public AttributeSource describe() {
		return this.toDescriptor();
	}
	
	// tab type name, the same as the descriptor's type
	private static final String TYPE_NAME = "DatabaseStatsTab";
}
