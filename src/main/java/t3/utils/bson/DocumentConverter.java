package t3.utils.bson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.EditUtil;

/**
 * Converts document trees (ColumnId / BsonEntry with their fields) to BSON Documents.
 */
public final class DocumentConverter {

	private static final EditUtil EDIT_UTIL = new EditUtil();

	private DocumentConverter() {
	}

	/**
	 * The tree of a Document: objects become ColumnId nodes, lists ArrayNodes whose elements are
	 * named by their index; each node knows its parent.
	 */
	public static BsonEntry toEntry(Document document) {
		BsonEntry entry = new BsonEntry();
		addFields(entry, document);
		return entry;
	}

	private static void addFields(ColumnId object, Map<String, Object> fields) {
		// Keeps the iteration order of the map, which for a Document is insertion order.
		for (Map.Entry<String, Object> field : fields.entrySet())
			object.addField(toNode(field.getKey(), field.getValue()));
	}

	private static DocumentNode toNode(String name, Object value) {
		if (value instanceof Map) {
			ColumnId object = new ColumnId(name);
			addFields(object, (Map<String, Object>) value);
			return object;
		}
		if (value instanceof List) {
			ArrayNode array = new ArrayNode(name);
			int i = 0;
			for (Object element : (List) value)
				array.addElement(toNode(Integer.toString(i++), element));
			return array;
		}
		// Anything that is neither a map nor a list, null included, becomes a leaf node.
		return new DocumentNode(name, EDIT_UTIL.typeOf(value), value);
	}

	public static Document convert(BsonEntry entry) {
		return toDocument(entry);
	}

	public static BsonEntry convert(Document document) {
		return toEntry(document);
	}

	/**
	 * Objects become Documents and arrays Lists, recursively; every other node gives its value.
	 */
	public static Document toDocument(ColumnId object) {
		Document doc = new Document();
		for (DocumentNode field : object.getFields())
			doc.append(field.getName(), toValue(field));
		return doc;
	}

	private static Object toValue(DocumentNode node) {
		if (node instanceof ColumnId)
			return toDocument((ColumnId) node);
		if (node instanceof ArrayNode) {
			List<Object> list = new ArrayList<>();
			for (DocumentNode element : ((ArrayNode) node).getElements())
				list.add(toValue(element));
			return list;
		}
		return node.getValue();
	}
}
