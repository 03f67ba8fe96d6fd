package t3.a.actions.preview;

import org.eclipse.swt.custom.StackLayout;

import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import app.utils.docsview.ViewStyle;
import t3.a.actions.ActionItem;
import t3.a.e.ConflictRequest;
import t3.utils.ar.TabFolderHost;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The Restore tab: scans an action for conflicts and shows the documents a restore would write
 * that differ from the collection's, with the restore itself.
 */
public class ConflictScanPanel extends ActionPreviewPanel {

	private ConflictsWhenCompletePanel conflicts;

	public ConflictScanPanel(TabFolderHost tabs, int sort, Connection2 connection, String filter, SecureCollectionStore actionQuery,
			String dataset, DocumentSink cache) {
		super(tabs, sort, connection, filter, actionQuery, dataset, cache);
		// Renames whichever tab is selected when the panel is made.
		tabs.getSelection().setText("Restore");
	}

	/** Must run on the UI thread. */
	public void showConflicts(ConflictRequest result, ActionItem action) {
		// The scan may complete after the tab has been closed.
		if (isDisposed()) {
			return;
		}
		try {
			if (conflicts != null) {
				// Only one conflicts panel exists at a time; the earlier one is disposed before
				// the new one is made.
				conflicts.dispose();
			}
			conflicts = new ConflictsWhenCompletePanel(this, this, ViewStyle.DEFAULT, connection, true, false, result, action);
			conflicts.setLabels("To restore", "In the collection now");
			// Documents are paired by the action's key fields.
			conflicts.setKeyFields(result.getAction().getKeyFields());
			showControl(conflicts, (StackLayout) getLayout());
		} catch (CacheException e) {
			MessageDialogs.show(getShell(), "Restore", e);
		}
	}
}
