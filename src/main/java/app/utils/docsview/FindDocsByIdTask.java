/*
 * Supplier that gathers fresh copies of selected documents into one list. It first adds every
 * document the query matches, in full, then makes one projected read per entry of nestedFields.
 * Every read goes through the owner's collectionOf for the same connection, database and
 * collection. Full documents therefore come first, followed by partial ones in the map's insertion
 * order.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.EditUtil;

/**
 * Reads the selected documents anew: the whole documents matching the query, then, for documents
 * of which only some fields were selected, those fields (and arrays) alone, with the _id.
 */
class FindDocsByIdTask implements Supplier<List<BsonEntry>> {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document query;
	final LinkedHashMap nestedFields;

	FindDocsByIdTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Document query, LinkedHashMap nestedFields) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.query = query;
		this.nestedFields = nestedFields;
	}

	@Override
	public List<BsonEntry> get() {
		List<BsonEntry> found = new ArrayList<>();
		// A null query skips the full read, so the list then holds only the partial documents.
		if (query != null) {
			for (Object doc : owner.collectionOf(connection, databaseName, collectionName).find(query))
				found.add(DocumentConverter.toEntry((Document) doc));
		}
		// Without nested groups, the result is just the full documents.
		if (nestedFields == null)
			return found;

		EditUtil editUtil = new EditUtil();
		// nestedFields is a raw map. Each key is a document entry, and each value pairs that
		// document's selected fields with its selected arrays.
		for (Map.Entry<BsonEntry, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> group
				: ((Map<BsonEntry, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>>) nestedFields).entrySet()) {
			// The projection keeps _id plus each field path and each array path. For example,
			// field a.b and array tags give {_id:1, a.b:1, tags:1}.
			Document projection = new Document("_id", 1);
			group.getValue().getFirst().forEach(f -> projection.append(f.getPath(), 1));
			group.getValue().getSecond().keySet().forEach(a -> projection.append(a.getPath(), 1));
			// Looks the document up by the _id its entry yields through EditUtil; first() returns
			// null when nothing matches.
			Object doc = owner.collectionOf(connection, databaseName, collectionName)
					.find(new Document("_id", group.getKey().getId(editUtil))).projection(projection).first();
			// A document that is no longer found is skipped, so the list can be shorter than the
			// selection.
			if (doc != null)
				found.add(DocumentConverter.toEntry((Document) doc));
		}
		return found;
	}
}
