/*
 * Saves a mongodump folder import task as an attribute record and rebuilds it. The package
 * constructor stores task.toMap() under a single key, and createHolder passes that map to the
 * BsonFolderImportTask map constructor.
 */
package app.task;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * The stored form of a mongodump folder import task: its map under one key.
 */
public class DocumentFinalizer extends AttributeSource {

	private static final String KEY = "bsonFolderImportTaskMap";

	DocumentFinalizer(BsonFolderImportTask task) {
		put(KEY, task.toMap());
	}

	public DocumentFinalizer(Map<String, ?> attributes) {
		super(attributes);
	}

	@Override
	public int getVersion() {
		return 2;
	}

	@Override
	public String getType() {
		return "BSONFolderImportTask";
	}

	@Override
	public AttributeHolder createHolder(ReadContext context) {
		return new BsonFolderImportTask((Map) get(KEY));
	}
}
