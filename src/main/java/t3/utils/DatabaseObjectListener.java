package t3.utils;

import t3.utils.connman.Connection2;
import t3.utils.model.TreeNode;
import t3.utils.tree.ImportJob;

/**
 * Told when a collection or view of a database is renamed or gone, so the tabs that show it
 * can follow.
 */
public interface DatabaseObjectListener {

	/**
	 * The collection (or view) of the database was renamed to the new name.
	 */
	void onQueryRenamed(Connection2 connection, ImportJob database, TreeNode collection, String newName);

	/**
	 * The collection of the database is no longer what it was (e.g. dropped); a null collection
	 * name stands for every collection of the database.
	 */
	void onObjectRenamed(Connection2 connection, String databaseName, String collectionName);
}
