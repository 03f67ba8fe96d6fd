/*
 * Maps each column type reported through the visitor interface to the SqlType that QueryExecutor
 * uses to bind parameters. Each visit method delegates to a helper that returns a fixed constant.
 * Decimals map to DOUBLE, the same constant as plain doubles.
 */
package t3.utils.cache;

import app.veltavio.tosql.SqlType;
import t3.veltavio.value.ColumnTypeVisitor;

class SqlTypeVisitor implements ColumnTypeVisitor {
    final QueryExecutor executor;

    SqlTypeVisitor(QueryExecutor executor) {
        this.executor = executor;
    }

    public SqlType toTextType() {
        return SqlType.TEXT;
    }

    public SqlType toBoolType() {
        return SqlType.BOOL;
    }

    public SqlType toBytesType() {
        return SqlType.BYTES;
    }

    public SqlType toTimestampType() {
        return SqlType.TIMESTAMP;
    }

    public SqlType toDoubleType() {
        return SqlType.DOUBLE;
    }

    public SqlType toInt32Type() {
        return SqlType.INT32;
    }

    public SqlType toJsonType() {
        return SqlType.JSON;
    }

    public SqlType toInt64Type() {
        return SqlType.INT64;
    }

    /**
     * Decimal columns share DOUBLE with double columns, so their key values are bound with that
     * type.
     */
    public SqlType toPrecisionDouble() {
        return SqlType.DOUBLE;
    }

    /**
     * Visit methods return Object to satisfy the interface, so callers such as buildParams cast
     * the result to SqlType.
     */
    @Override
    public Object visitDecimal() {
        return toPrecisionDouble();
    }

    @Override
    public Object visitInt64() {
        return toInt64Type();
    }

    @Override
    public Object visitJson() {
        return toJsonType();
    }

    @Override
    public Object visitInt32() {
        return toInt32Type();
    }

    @Override
    public Object visitDouble() {
        return toDoubleType();
    }

    @Override
    public Object visitTimestamp() {
        return toTimestampType();
    }

    @Override
    public Object visitBytes() {
        return toBytesType();
    }

    @Override
    public Object visitBool() {
        return toBoolType();
    }

    @Override
    public Object visitString() {
        return toTextType();
    }
}
