package t3.utils.cache;

import t3.veltavio.schema.AliasedColumnDefinition;
import t3.utils.query.ColumnNode;
import t3.utils.document.FieldType;

class ColumnRef implements AliasedColumnDefinition {
    final ColumnNode column;
    final String alias;

    ColumnRef(ColumnNode filter, String alias) {
        this.column = filter;
        this.alias = alias;
    }

    /**
     * Returns the column's name, which the value is read from. The alias passed in is the name of
     * the field it is written under (getFieldName).
     */
    @Override
    public String getAlias() {
        return this.column.getReference().getColumnName();
    }

    @Override
    public FieldType getFieldType() {
        return this.column.getType();
    }

    @Override
    public String getFieldName() {
        return this.alias;
    }
}
