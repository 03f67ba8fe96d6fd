package t3.utils.cache;

import t3.veltavio.schema.AliasedColumnDefinition;
import t3.utils.al.ExpressionArg;
import t3.utils.document.FieldType;

class ColumnRef implements AliasedColumnDefinition {
    final ExpressionArg column;
    final String alias;

    ColumnRef(ExpressionArg filter, String alias) {
        this.column = filter;
        this.alias = alias;
    }

    /**
     * Returns the expression's name. The alias passed in is exposed only through getColumnAlias.
     */
    @Override
    public String getAlias() {
        return this.column.getName();
    }

    @Override
    public FieldType getType() {
        return this.column.getType();
    }

    @Override
    public String getColumnAlias() {
        return this.alias;
    }
}
