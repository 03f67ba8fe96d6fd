package t3.utils.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.al.EmptyPanel;

/**
 * One parent row together with the documents fetched for it.
 */
class RowGroup {
    final Row row;
    final Map keyValues;
    final List results;
    final QueryBatch owner;

    public RowGroup(QueryBatch batch, Row row) {
        this.owner = batch;
        this.results = new ArrayList();
        this.row = row;
        // Rows lacking the alias get null key values and never receive results.
        if (row.hasResult(batch.tableAlias)) {
            this.keyValues = new HashMap();
            for (EmptyPanel keyColumn : (List<EmptyPanel>)batch.keyColumns) {
                // Keyed by key field name to raw value, matching the map that
                // QueryBatch.distribute builds from fetched documents.
                this.keyValues.put(keyColumn.getKeyField(), row.getResult(batch.tableAlias).getField(keyColumn.getKeyField()).getRawValue());
            }
        } else {
            this.keyValues = null;
        }

    }
}
