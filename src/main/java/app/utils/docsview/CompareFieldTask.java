package app.utils.docsview;

import java.util.List;

import t3.utils.connman.Connection2;
import t3.utils.document.DocumentNode;

/**
 * Compares one field with the same field of the document with the same _id in the target
 * collection.
 */
class CompareFieldTask extends CompareFieldsTask {

	CompareFieldTask(MongoDocsController owner, Connection2 sourceDriver, String sourceDbName, String sourceCollName,
			String location, Object id, DocumentNode field, Connection2 targetDriver, String targetDbName,
			String targetCollName, Object source) {
		// Same as comparing a list of one field. List.of throws on a null field when the task is
		// built.
		super(owner, sourceDriver, sourceDbName, sourceCollName, location, id, List.of(field), targetDriver, targetDbName,
				targetCollName, source);
	}
}
