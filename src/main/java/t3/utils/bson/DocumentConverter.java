package t3.utils.bson;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;

/**
 * Converts document trees (ColumnId / BsonEntry with their fields) to BSON Documents.
 */
public final class DocumentConverter {

	private DocumentConverter() {
	}

	public static Document convert(BsonEntry entry) {
		return toDocument(entry);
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
