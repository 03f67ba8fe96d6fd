/*
 * Fluent holder for the parts of a select query. A factory fixes the result columns, then table,
 * where and limit set the rest, and each returns the same builder for chaining. The fields are
 * public and mutable, so they can also be set directly.
 */
package t3.veltavio.expression;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class QueryBuilder {
    public String tableName;
    public List columns;
    public Expression where;
    /**
     * Stays -1 until limit() is called.
     */
    public int limit=-1;

    public static QueryBuilder select(final String... columns) {
        return fromColumns(List.of(columns));
    }

    public static QueryBuilder fromColumns(final List columns) {
        if (columns.isEmpty()) {
            throw new IllegalArgumentException("A query requires at least one result column.");
        }
        final QueryBuilder query = new QueryBuilder();
        // List.copyOf takes an unmodifiable copy, so later changes to the caller's list do not
        // reach the builder; it throws on null elements.
        query.columns = List.copyOf(columns);
        return query;
    }

    public QueryBuilder table(final String tableName) {
        Validate.notNull(tableName);
        this.tableName = tableName;
        return this;
    }

    public QueryBuilder where(final Expression where) {
        this.where = where;
        return this;
    }
    public QueryBuilder limit(int limit){
        this.limit=limit;
        return this;
    }
}
