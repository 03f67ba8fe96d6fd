/*
 * Pairs a parent row with the key values it joins on and collects the child rows that its
 * QueryBatch fetches for it.
 */
package t3.utils.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.query.JoinCondition;

class RowGroup {
    final Row row;
    final Map keyValues;
    final List results;
    final QueryBatch owner;

    public RowGroup(QueryBatch batch, Row row) {
        this.owner = batch;
        this.results = new ArrayList();
        this.row = row;
        if (row.hasResult(batch.tableAlias)) {
            this.keyValues = new HashMap();
            for (JoinCondition keyColumn : (List<JoinCondition>)batch.keyColumns) {
                this.keyValues.put(keyColumn.getLeftColumn(), row.getResult(batch.tableAlias).getCell(keyColumn.getLeftColumn()).getRawValue());
            }
        } else {
            // A row that lacks the batch's table gets no key map, and a null key cannot match the
            // non-null maps built in distribute.
            this.keyValues = null;
        }

    }
}
