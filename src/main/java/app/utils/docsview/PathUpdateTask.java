package app.utils.docsview;

import java.util.Arrays;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.mongo.EditUtil;

/**
 * Updates one field of one document. With refresh, the value now stored at the field's path is
 * read back as the outcome's data; the update fails when the path holds nothing afterwards.
 */
class PathUpdateTask extends UpdateTask {

	final String path;

	PathUpdateTask(QueryHelper helper, Connection2 connection, String databaseName, String collectionName, Document query,
			String path, Document update, boolean refresh) {
		super(helper, connection, databaseName, collectionName, 0, 0, false, query, update, refresh);
		this.path = path;
	}

	@Override
	Object readBack(Document current) {
		// The path is split at dots, e.g. "a.b.0" becomes "a", "b", "0".
		Object value = EditUtil.resolvePath(current, Arrays.asList(path.split("\\.")));
		// A path resolving to null counts as not found, so a field set to null also throws.
		if (value == null)
			throw new IllegalStateException("Field '" + path + "' not found after the update");
		return value;
	}
}
