package t3.eldanex.gui.imports;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.utils.AppContext;
import t3.utils.connman.ConnectionManager;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ImportJob;
import t3.utils.tree.TreeItem;

/**
 * The import wizard of the main window: imports into the database (and collection) of a node of
 * the connection tree.
 */
public class HashtagResolver {

	private final ResultSourceRegistry settings;
	private final ConnectionManager connectionManager;
	private final Supplier<Shell> shell;

	public HashtagResolver(final ResultSourceRegistry settings, final ConnectionManager connectionManager,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.connectionManager = connectionManager;
		this.shell = shell;
	}

	/** Opens the import dialog for the node's database (or collection). */
	public void open(final Object node) {
		// item is bound only when the node is a tree item; a tree item without a connection gets
		// the same message as no selection.
		if (!(node instanceof TreeItem item) || item.getConnection() == null) {
			MessageDialogs.showMessage(shell.get(), AppContext.getAppName(), "Please select a connection, database or collection in the connection tree.");
			return;
		}
		// A collection node gives its database and an ImportJob node its own name; any other tree
		// item leaves both fields empty for the user to fill in.
		final String database = node instanceof CollectionNode collection ? collection.getDatabaseName()
				: node instanceof ImportJob db ? db.getName() : "";
		final String collection = node instanceof CollectionNode c ? c.getName() : "";
		// A new dialog on each call, so it always starts from the node's values.
		new ImportDialog(shell.get(), item.getConnection(), database, collection, AppWindow.getInstance()).open();
	}
}
