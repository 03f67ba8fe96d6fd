/*
 * Reads the server's buildInfo result on a background thread and shows it in the tab as one fully
 * expanded document. The static factory builds the tab and then calls setupState. The restore
 * constructor rebuilds the tab from a ServerBuildInfoTabDescriptor and refreshes once the saved
 * connection is restored, and describe writes the same descriptor type back.
 */
package app.eldanex.gui.tabs;

import org.bson.Document;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.eldanex.gui.AppWindow;
import app.utils.DocResultSet;
import app.utils.NamedThread;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.gui.dialogs.MessageBoxes;

/**
 * Tab showing the build information of the server of a connection (the buildInfo command).
 */
public final class UuidByteOrder extends BaseDocumentTab {

	/**
	 * Use this instead of the constructor: it sets up the state once the tab is built.
	 */
	public static UuidByteOrder create(Composite par, AppWindow wnd, Connection2 cnx) {
		UuidByteOrder tab = new UuidByteOrder(par, wnd, cnx);
		tab.setupState();
		return tab;
	}

	private UuidByteOrder(Composite par, AppWindow wnd, Connection2 cnx) {
		super(par, wnd, cnx);
		titleLabel.setText("Server Build Info");
	}

	/**
	 * Restores a saved tab; it reads the build information once its connection is open.
	 */
	UuidByteOrder(ServerBuildInfoTabDescriptor d, ReadContext rc) {
		// The connection starts out null; restoreConnection supplies it and calls refresh then.
		this((Composite) rc.get("parent"), (AppWindow) rc.get("appWindow"), null);
		restoreConnection(d, cnx -> refresh());
	}

	@Override
	public void onSelected() {
		// Returns early while isReady is false, so the window's selected connection isn't changed.
		if (!isReady()) return;
		super.onSelected();
		AppWindow.getInstance().selectConnection(getConnection());
	}

	@Override
	public void refresh() {
		// Only one read at a time: while busy, the user is warned and nothing starts.
		if (busy) {
			MessageBoxes.warning(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Display d = getDisplay();
		Connection2 connection = getConnection();
		new NamedThread(() -> {
			try {
				// The command runs against the admin database, and its result becomes a single
				// entry; widgets are touched only inside asyncExec.
				BsonEntry entry = DocumentConverter.toEntry(connection.getDatabase("admin").runCommand(new Document("buildInfo", 1)));
				d.asyncExec(() -> {
					DocResultSet drs = new DocResultSet();
					drs.addRecord(entry);
					entry.setTitle("(1) {build info}");
					showResults(drs, false);
				});
			} catch (RuntimeException error) {
				d.asyncExec(() -> showError("Server Build Info", error));
			}
		}, "buildInfo").start();
		startOperation("Reading build info", true, false);
		refreshPending = false;
	}

	@Override
	public void showResults(DocResultSet drs, boolean incremental) {
		// Results posted by the worker can arrive after the tab was closed, so they are dropped
		// then.
		if (isDisposed()) return;
		super.showResults(drs, incremental);
		documentView.getTreeView().getViewer().expandAll();
	}

	@Override
	public AttributeSource describe() {
		ServerBuildInfoTabDescriptor d = new ServerBuildInfoTabDescriptor();
		writeCommon(d);
		writeConnection(d);
		return d;
	}
}
