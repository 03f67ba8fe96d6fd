package t3.veltavio.schema;

/**
 * A field definition that also has an alias.
 */
public interface AliasedColumnDefinition extends ColumnDefinition {
    String getAlias();

    /** The label an export writes the field under: its alias. */
    default String getLabel() {
        return getAlias();
    }
}
