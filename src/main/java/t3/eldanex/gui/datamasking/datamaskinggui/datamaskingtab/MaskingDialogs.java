package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionRole;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionSelectionDialog;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.utils.AppContext;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ImportJob;
import t3.utils.tree.TreeItem;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The data masking views of the main window, opened over its shell.
 */
public class MaskingDialogs {

	private final Supplier<Shell> shell;

	public MaskingDialogs(final Supplier<Shell> shell) {
		this.shell = shell;
	}

	/**
	 * Opens a Data Masking tab on the collection (or view) of the connection tree's node, with its
	 * fields scanned; on another node of a connection, on the collection chosen in the collection
	 * dialog. Null when there is no tab.
	 */
	public DataMaskingTab open(final Object node) {
		// A node outside a connection has no connection to read from, so the user is told and
		// nothing opens.
		if (!(node instanceof TreeItem item) || item.getConnectionNode() == null) {
			MessageDialogs.showMessage(shell.get(), AppContext.getAppName(), "Please select a collection in the connection tree.");
			return null;
		}
		TargetCollection source;
		if (node instanceof CollectionNode collection) {
			source = TargetCollection.of(item.getConnectionNode().getId(), collection.getDatabaseName(), collection.getName());
		} else {
			// For a database node the dialog starts on that database; otherwise it starts with an
			// empty database name. In both cases no collection is preselected.
			final CollectionSelectionDialog dialog = new CollectionSelectionDialog(shell.get(), CollectionRole.SOURCE,
					TargetCollection.of(item.getConnectionNode().getId(), node instanceof ImportJob database ? database.getName() : "", ""));
			// Read-only, so the source can only be a collection or view that the connection lists;
			// no new name can be typed.
			dialog.setEditable(false);
			if (dialog.open() != Window.OK) {
				return null;
			}
			source = dialog.getSelectedCollection();
		}
		final AppWindow window = AppWindow.getInstance();
		final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
		sink.setText("Data Masking: " + source.getCollectionName());
		final DataMaskingTab tab = new DataMaskingTab(window.getTabFolder(),
				new TargetSettings(item.getConnectionNode(), item.getConnectionNode().getId()), source);
		window.showTab(sink, tab);
		// The fields are scanned only after the tab is in the window's tab folder.
		tab.scan();
		return tab;
	}
}
