/*
 * Root of the schema type model, carrying a single FieldType.
 */
package t3.utils.sqlexport.schema;

import t3.utils.document.FieldType;

public abstract class SchemaType {
    private final FieldType type;


    public SchemaType(FieldType type) {
        this.type = type;
    }


    public FieldType getType() {
        return this.type;
    }


    @Override
    public String toString() {
        return this.type.toEnumString();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SchemaType))
            return false;
        SchemaType t = (SchemaType) obj;
        // Compares the FieldType only, so two object types with different children are equal,
        // which lets the set in ArrayType keep one entry per FieldType.
        return (this.type == t.type);
    }


    @Override
    public int hashCode() {
        return this.type.hashCode();
    }
}
