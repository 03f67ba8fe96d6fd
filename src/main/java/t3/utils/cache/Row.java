package t3.utils.cache;

import java.util.HashMap;
import java.util.Map;

import t3.veltavio.value.DocumentValue;

/**
 * Named documents for one result row. There is no equals or hashCode, so maps key rows by
 * identity.
 */
class Row {
    final Map values;

    Row(Map fields) {
        // Copies the map, so putResult on a derived row leaves the source row unchanged. The
        // documents themselves are shared.
        this.values = new HashMap(fields);
    }

    public DocumentValue getResult(String key) {
        return (DocumentValue)this.values.get(key);
    }

    public boolean hasResult(String qualifiedName) {
        return this.values.containsKey(qualifiedName);
    }

    public static Row of(String key, DocumentValue doc) {
        Map source = new HashMap();
        source.put(key, doc);
        return new Row(source);
    }

    public void putResult(String key, DocumentValue doc) {
        this.values.put(key, doc);
    }
}
