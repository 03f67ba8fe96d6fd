/*
 * Reads the one document matching query and resolves parentPath to the map holding the field. It
 * rebuilds that map's keys in their order with oldName replaced by newName. It then writes back,
 * with $set, the whole top-level field that contains the map. No action is recorded.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.UpdateResult;

import java.util.List;
import java.util.Map;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.mongo.EditUtil;

/**
 * Renames a field whose parent lies inside an array, where $rename does not reach: the document is
 * read, the key is renamed in place (keeping the field order) and the top-level field holding it is
 * written back with $set.
 */
class RenameNestedTask extends BaseUpdateTask {

	final Document query;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Object id;
	final List parentPath;
	final String newName;
	final String oldName;
	final String path;
	final String newPath;

	RenameNestedTask(MongoDocsController owner, Document query, Connection2 connection, String databaseName,
			String collectionName, Object id, List parentPath, String newName, String oldName, String path, String newPath) {
		super(owner);
		this.query = query;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.id = id;
		this.parentPath = parentPath;
		this.newName = newName;
		this.oldName = oldName;
		this.path = path;
		this.newPath = newPath;
	}

	@Override
	public void doWork() {
		MongoCollection<Document> collection = helper.collectionOf(connection, databaseName, collectionName);
		Document current = collection.find(query).first();
		if (current == null)
			throw new IllegalArgumentException("Could not find document with id '" + id + "'");

		Object parent = EditUtil.resolvePath(current, parentPath);
		// The parent must be a map that still has oldName; anything else fails before any write.
		if (!(parent instanceof Map) || !((Map) parent).containsKey(oldName))
			throw new IllegalArgumentException("Could not find field '" + path + "'");

		Map<String, Object> fields = (Map<String, Object>) parent;
		Document renamed = new Document();
		// The entries are copied into a new Document with the renamed key at its old position.
		// They are then put back into the same map object, so current carries the change. For
		// example, renaming b in {a, b, c} gives {a, x, c} with x in b's place.
		fields.forEach((k, v) -> renamed.put(k.equals(oldName) ? newName : k, v));
		fields.clear();
		fields.putAll(renamed);

		// The first element of parentPath names the top-level field. Because its contents were
		// changed in place inside current, writing current's value of that field carries the
		// rename.
		String top = String.valueOf(parentPath.get(0));
		UpdateResult result = collection.updateOne(query, new Document("$set", new Document(top, current.get(top))));
		updatedCount = result.getModifiedCount();
		// Zero modified documents, for example when the document no longer matches query, fails
		// the task.
		if (updatedCount < 1)
			throw new IllegalStateException("Could not rename field '" + path + "' to '" + newPath + "'");
	}
}
