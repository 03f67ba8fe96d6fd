/*
 * Holds one joined result row as a map from table name or alias to the fetched DataRow. The map is
 * copied on construction, so derived rows can add tables without changing the source row.
 */
package t3.utils.cache;

import java.util.HashMap;
import java.util.Map;

import t3.veltavio.data.DataRow;

class Row {
    final Map values;

    Row(Map fields) {
        this.values = new HashMap(fields);
    }

    public DataRow getResult(String key) {
        return (DataRow)this.values.get(key);
    }

    public boolean hasResult(String qualifiedName) {
        return this.values.containsKey(qualifiedName);
    }

    public static Row of(String key, DataRow doc) {
        Map source = new HashMap();
        source.put(key, doc);
        return new Row(source);
    }

    public void putResult(String key, DataRow doc) {
        this.values.put(key, doc);
    }
}
