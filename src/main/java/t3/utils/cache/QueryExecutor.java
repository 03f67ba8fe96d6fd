/*
 * Builds and runs a parameterized SELECT against one table, filtered by a list of key tuples.
 * executeQuery assembles the statement from the table location, the requested columns and an OR of
 * column-name selectors. collectParams flattens the tuples, in the same order, into parameters
 * typed by each column's metadata.
 */
package t3.utils.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import t3.veltavio.CodeResult;
import t3.veltavio.HashtagResolver;
import t3.veltavio.ParserFactory;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.expression.Expression;
import t3.veltavio.expression.ExpressionFactory;
import t3.veltavio.expression.QueryBuilder;
import app.veltavio.tosql.SqlType;
import app.veltavio.tosql.TypedValue;
import t3.veltavio.value.TableMetadata;
import t3.veltavio.value.ValueWrapper;

class QueryExecutor {
    private final LicenseVisitor database;
    /**
     * Holds table metadata per source, built on first use and reused for every later key tuple of
     * the same table.
     */
    private final Map typeCache = new HashMap();

    public QueryExecutor(LicenseVisitor database) {
        this.database = database;
    }

    // Each key tuple becomes one alternative of the WHERE clause, bound as parameters.
    List executeQuery(CodeResult sourceInfo, List columns, List keyColumns, List keyValues) {
        SqlStatementBuilder statements = this.database.createStatementBuilder();
        statements.configure(sourceInfo.getSchema(), sourceInfo.getCatalog());
        Expression filter = null;
        // With no key columns or no key tuples, no selector is built and where receives null.
        if (!keyColumns.isEmpty() && !keyValues.isEmpty()) {
            Expression selector = ExpressionFactory.names(keyColumns);
            // One copy of the selector per tuple; for example, 3 tuples over 2 key columns give 3
            // alternatives and 6 parameters from collectParams.
            filter = ExpressionFactory.alternatives(Collections.nCopies(keyValues.size(), selector));
        }

        HashtagResolver statement = statements.build(QueryBuilder.fromColumns(columns).table(sourceInfo.getTable()).where(filter));
        List parameters = this.collectParams(sourceInfo, keyColumns, keyValues);
        return this.database.fetch(statement, parameters);
    }

    private List collectParams(CodeResult sourceInfo, List keyColumns, List keyValues) {
        List items = new ArrayList();
        for (List keyItems : (List<List>)keyValues) {
            items.addAll(this.buildParams(sourceInfo, keyColumns, keyItems));
        }

        return items;
    }

    private List buildParams(CodeResult sourceInfo, List keyColumns, List keyValues) {
        TableMetadata result = (TableMetadata)this.typeCache.computeIfAbsent(sourceInfo, (Function<CodeResult, TableMetadata>)(key) -> {
            return ParserFactory.parserFor(this.database, key).build();
        });
        List results = new ArrayList();

        for(int i = 0; i < keyColumns.size(); ++i) {
            String alias = (String)keyColumns.get(i);
            // Value i of the tuple pairs with key column i, so both lists must have the same
            // length and order.
            Object rawValue = ((ValueWrapper)keyValues.get(i)).getRawValue();
            // The column's declared type is mapped to an SQL type through SqlTypeVisitor.
            SqlType type = (SqlType)((t3.veltavio.value.CodeResult)result.findColumn(alias).get()).getColumnType().visit(new SqlTypeVisitor(this));
            results.add(new TypedValue(type, rawValue));
        }

        return results;
    }
}
