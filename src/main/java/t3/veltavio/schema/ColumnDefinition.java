/*
 * Describes a column by its field name and field type.
 */
package t3.veltavio.schema;

import t3.utils.document.FieldType;

public interface ColumnDefinition {
    FieldType getFieldType();
    String getFieldName();
}
