package t3.utils.mongo.copy;

import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.utils.connman.Connection2;
import t3.utils.export.ExportOptionType;

/**
 * Copies a collection, with or without its indexes, to another collection (also of another
 * connection), reporting to the listener.
 */
public interface CollectionCopier {

	/**
	 * @return the handle of the copy run
	 */
	DocQuery copyCollection(Connection2 fromConn, String fromDb, String fromColl, CopyListener listener,
			Connection2 toConn, String toDb, String toColl, ExportOptionType exportOption,
			boolean copyIndexes, boolean overwriteToCollection, boolean dropIndexesBeforeCopy);
}
