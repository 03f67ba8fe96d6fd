/*
 * Fixed set of shared leaf schema types, one for each listed FieldType; the private constructor
 * allows no others, and buildType hands out these instances instead of creating new ones.
 */
package t3.utils.sqlexport.schema;

import t3.utils.document.FieldType;

public class PrimitiveType
extends SchemaType {
    /**
     * Reported by FieldNode when a node holds no types.
     */
    public static final PrimitiveType UNKNOWN = new PrimitiveType(FieldType.UNKNOWN);
    /**
     * Returned by buildType for FieldTypes it has no case for, and for NULL when null types are
     * excluded.
     */
    public static final PrimitiveType MIXED = new PrimitiveType(FieldType.MIXED);
    public static final PrimitiveType UNDEFINED = new PrimitiveType(FieldType.UNDEFINED);
    public static final PrimitiveType OBJECT_ID = new PrimitiveType(FieldType.OBJECT_ID);
    public static final PrimitiveType DBREF = new PrimitiveType(FieldType.DBREF);
    public static final PrimitiveType STRING = new PrimitiveType(FieldType.STRING);
    public static final PrimitiveType NUMBER = new PrimitiveType(FieldType.NUMBER);
    public static final PrimitiveType NUMBER_INT = new PrimitiveType(FieldType.NUMBER_INT);
    public static final PrimitiveType NUMBER_LONG = new PrimitiveType(FieldType.NUMBER_LONG);
    public static final PrimitiveType NUMBER_DECIMAL = new PrimitiveType(FieldType.NUMBER_DECIMAL);
    public static final PrimitiveType BOOLEAN = new PrimitiveType(FieldType.BOOLEAN);
    public static final PrimitiveType DATE = new PrimitiveType(FieldType.DATE);
    public static final PrimitiveType TIMESTAMP = new PrimitiveType(FieldType.TIMESTAMP);
    public static final PrimitiveType CODE = new PrimitiveType(FieldType.CODE);
    public static final PrimitiveType CODE_WITH_SCOPE = new PrimitiveType(FieldType.CODE_WITH_SCOPE);
    public static final PrimitiveType REGEX = new PrimitiveType(FieldType.REGEX);
    public static final PrimitiveType BINARY = new PrimitiveType(FieldType.BINARY);
    public static final PrimitiveType SYMBOL = new PrimitiveType(FieldType.SYMBOL);
    public static final PrimitiveType MIN_KEY = new PrimitiveType(FieldType.MIN_KEY);
    public static final PrimitiveType MAX_KEY = new PrimitiveType(FieldType.MAX_KEY);
    /**
     * Produced only when null types are requested.
     */
    public static final PrimitiveType NULL = new PrimitiveType(FieldType.NULL);

    @Override
    public String toString() {
        // Uses the FieldType's own toString rather than the toEnumString used by SchemaType.
        return getType().toString();
    }


    /**
     * Equality still comes from SchemaType, so these constants equal any schema type with the same
     * FieldType.
     */
    private PrimitiveType(FieldType type) {
        super(type);
    }
}
