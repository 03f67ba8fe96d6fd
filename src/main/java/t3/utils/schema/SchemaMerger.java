package t3.utils.schema;

import java.util.Collection;

import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.JsonContainer;
import t3.utils.sampling.SamplingMethod;

/**
 * Builds the schema of a collection: one document holding every field seen in the scanned
 * documents, each with the type and a sample value of its first occurrence. Nested objects are
 * merged field by field. When merging is enabled, the object elements of an array are merged
 * into one element and other elements are kept once per type; otherwise an array keeps the
 * elements of its first occurrence.
 */
public abstract class SchemaMerger {

	/** Set back to true by the scan's callbacks when it ends. */
	public volatile boolean scanComplete = true;
	/** Documents merged so far by a live scan. */
	public volatile int scannedCount = 0;

	public abstract void scanSchema(Connection2 connection, String dbName, String collection, int genSize,
			boolean multiMode, SchemaListener schemaListener, int maxItems);

	@Deprecated
	public abstract void scanLive(Connection2 connection, String dbName, String collection,
			boolean multiMode, SchemaCollector resultSink, Collection preloaded, int resetSkipCount,
			SamplingMethod method);

	/**
	 * Merges the fields of doc into schema.
	 */
	public static void merge(BsonEntry schema, BsonEntry doc, boolean mergeEnabled) {
		// Without a cap on the number of fields.
		mergeFields(schema, doc, mergeEnabled, 0);
	}

	/**
	 * Merges the given documents (BsonEntry) into a new schema. maxSize caps the number of fields
	 * of each object of the schema; 0 or less means no cap.
	 */
	public static BsonEntry createSchema(Collection docs, boolean mergeEnabled, int maxSize) {
		BsonEntry schema = new BsonEntry();
		for (Object doc : docs) {
			// Every element of docs must be a ColumnId, or the cast throws.
			mergeFields(schema, (ColumnId) doc, mergeEnabled, maxSize);
		}
		return schema;
	}

	private static void mergeFields(ColumnId target, ColumnId source, boolean mergeEnabled, int maxSize) {
		for (DocumentNode field : source.getFields()) {
			DocumentNode existing = target.getField(field.getName());
			if (existing == null) {
				// New names beyond the cap are dropped. Fields already present are still merged.
				// For example, with maxSize 2 and a schema holding a and b, a field c is skipped.
				if (maxSize > 0 && target.getFields().size() >= maxSize) {
					continue;
				}
				existing = emptyCopy(field, target);
				target.addField(existing);
			}
			// A field that is an object in one document and a scalar or array in another keeps the
			// kind of its first occurrence; nothing is merged into it.
			if (existing instanceof ColumnId && field instanceof ColumnId) {
				mergeFields((ColumnId) existing, (ColumnId) field, mergeEnabled, maxSize);
			} else if (existing instanceof ArrayNode && field instanceof ArrayNode) {
				mergeElements((ArrayNode) existing, (ArrayNode) field, mergeEnabled, maxSize);
			}
		}
	}

	private static void mergeElements(ArrayNode target, ArrayNode source, boolean mergeEnabled, int maxSize) {
		if (!mergeEnabled) {
			// An array first seen empty takes the elements of the next non-empty one. After that,
			// later arrays are ignored.
			if (target.getElements().isEmpty()) {
				for (DocumentNode element : source.getElements()) {
					DocumentNode copy = emptyCopy(element, target);
					target.addElement(copy);
					mergeChild(copy, element, false, maxSize);
				}
			}
			return;
		}
		for (DocumentNode element : source.getElements()) {
			DocumentNode existing = null;
			for (DocumentNode e : target.getElements()) {
				// Holds one element per type, so all object elements merge into one.
				if (e.getType() == element.getType()) {
					existing = e;
					break;
				}
			}
			if (existing == null) {
				existing = emptyCopy(element, target);
				// Named by its position in the target, so the third type added becomes "2".
				existing.setName(String.valueOf(target.getElements().size()));
				target.addElement(existing);
			}
			mergeChild(existing, element, true, maxSize);
		}
	}

	private static void mergeChild(DocumentNode target, DocumentNode source, boolean mergeEnabled, int maxSize) {
		if (target instanceof ColumnId && source instanceof ColumnId) {
			mergeFields((ColumnId) target, (ColumnId) source, mergeEnabled, maxSize);
		} else if (target instanceof ArrayNode && source instanceof ArrayNode) {
			mergeElements((ArrayNode) target, (ArrayNode) source, mergeEnabled, maxSize);
		}
	}

	/**
	 * Objects and arrays are copied empty (their content is merged in afterwards), other fields
	 * with their value.
	 */
	private static DocumentNode emptyCopy(DocumentNode node, JsonContainer parent) {
		if (node instanceof ColumnId) {
			return new ColumnId(parent, node.getName());
		}
		if (node instanceof ArrayNode) {
			ArrayNode array = new ArrayNode(node.getName());
			array.setParent(parent);
			return array;
		}
		// A scalar keeps the value of its first occurrence; later values never replace it.
		return new DocumentNode(parent, node.getName(), node.getType(), node.getValue());
	}
}
