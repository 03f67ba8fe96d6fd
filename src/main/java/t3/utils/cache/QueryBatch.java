/*
 * Runs one lookup query against a joined table for a batch of parent rows and hands each fetched
 * row to the parents whose join keys match. The constructor wraps every parent row in a RowGroup
 * and indexes the groups by their key map. execute builds the key tuples and queries through
 * QueryExecutor. distribute then routes each result by rebuilding that key map from the result's
 * right-hand columns.
 */
package t3.utils.cache;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import t3.utils.query.JoinCondition;

class QueryBatch {
    final String tableAlias;
    final t3.veltavio.CodeResult sourceInfo;
    final List keyColumns;
    final Set filterValues;
    final List rows;
    final List groups;
    private final Multimap groupsByKey;

    public QueryBatch(String alias, t3.veltavio.CodeResult source, List keys, Set fetchColumns, List items) {
        this.tableAlias = alias;
        this.sourceInfo = source;
        this.keyColumns = keys;
        this.filterValues = fetchColumns;
        this.rows = items;
        this.groups = (List)items.stream().map((row) -> {
            return new RowGroup(this, (Row)row);
        }).collect(Collectors.toList());
        // A multimap because several parent rows can share one key map, and all of them then
        // receive the same fetched row.
        this.groupsByKey = HashMultimap.create();
        for (RowGroup group : (List<RowGroup>)this.groups) {
            this.groupsByKey.put(group.keyValues, group);
        }

    }

    /**
     * Builds one list per row that has a result under this table alias, with values in keyColumns
     * order; rows without that result are skipped, so there can be fewer tuples than rows.
     */
    public List buildKeyValues() {
        List results = new ArrayList();
        for (Row row : (List<Row>)this.rows) {
            if (row.hasResult(this.tableAlias)) {
                List rowKeys = (List)this.keyColumns.stream().map((keyColumn) -> {
                    return row.getResult(this.tableAlias).getCell(((JoinCondition)keyColumn).getLeftColumn());
                }).collect(Collectors.toList());
                results.add(rowKeys);
            }
        }

        return results;
    }

    void execute(QueryExecutor executor) {
        List keyFields = (List)((List<JoinCondition>)this.keyColumns).stream().map(JoinCondition::getRightColumn).collect(Collectors.toList());
        List items = executor.executeQuery(this.sourceInfo, List.copyOf(this.filterValues), keyFields, this.buildKeyValues());
        for (t3.veltavio.data.DataRow item : (List<t3.veltavio.data.DataRow>)items) {
            this.distribute(item);
        }

    }

    // Attaches a fetched document to every row group with matching key values.
    private void distribute(t3.veltavio.data.DataRow doc) {
        Map keyValues = new HashMap();
        for (JoinCondition keyColumn : (List<JoinCondition>)this.keyColumns) {
            // Keyed by left column, like RowGroup.keyValues, so this map equals a parent's map
            // when the raw values match.
            keyValues.put(keyColumn.getLeftColumn(), doc.getCell(keyColumn.getRightColumn()).getRawValue());
        }

        for (RowGroup group : (Collection<RowGroup>)this.groupsByKey.get(keyValues)) {
            group.results.add(doc);
        }

    }
}
