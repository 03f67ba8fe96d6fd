/*
 * Holds one output document as a map of named result values and turns it into a BSON Document in a
 * fixed field order. Each field's value is resolved recursively when the document is built, and
 * the error flags report whether any field carries a transient or a permanent error.
 */
package t3.utils.cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

class DocumentResult implements ResultValue {
    private final List fieldOrder;
    private final Map<String, ResultValue> fields = new LinkedHashMap<>();

    public DocumentResult(List fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public BsonEntry asDocumentValue() {
        Document doc = this.toDocument();
        return DocumentConverter.convert(doc);
    }

    void addField(String columnAlias, ResultValue nested) {
        // Each field can be set once; a second value under the same alias throws instead of
        // overwriting the first.
        if (this.fields.containsKey(columnAlias)) {
            throw new IllegalArgumentException("More than one object has a field with key \"" + columnAlias + "\"");
        } else {
            this.fields.put(columnAlias, nested);
        }
    }

    public Document toDocument() {
        Map order = this.orderedFields();
        Document serialized = new Document();
        for (String alias : (Set<String>)order.keySet()) {
            serialized.put(alias, ((ResultValue)order.get(alias)).resolve());
        }

        return serialized;
    }

    // Fields in the requested order, skipping those that were never set.
    private Map orderedFields() {
        Map order = new LinkedHashMap();
        for (String field : (List<String>)this.fieldOrder) {
            if (this.fields.containsKey(field)) {
                order.put(field, (ResultValue)this.fields.get(field));
            }
        }

        return order;
    }

    @Override
    public boolean isTransient() {
        // True if any field reports a transient error; nested documents and lists answer the same
        // way for their own children.
        return this.fields.values().stream().anyMatch(ResultValue::isTransient);
    }

    @Override
    public boolean isPermanent() {
        return this.fields.values().stream().anyMatch(ResultValue::isPermanent);
    }

    @Override
    public Object resolve() {
        return this.toDocument();
    }
}
