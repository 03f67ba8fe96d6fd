package t3.eldanex.mongodb.app;

import t3.utils.connman.Connection2;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;

/**
 * After renaming a view: refreshes its database in the tree, as after renaming a collection; an error is shown.
 */
class RenameViewCallback extends ScalarArg {

	RenameViewCallback(final AppController controller, final ImportRequest view, final String newName, final Connection2 connection, final ImportJob database) {
		// The view is passed as the collection, so fireRenamed is sent for it too.
		super(controller, view, newName, connection, database);
	}
}
