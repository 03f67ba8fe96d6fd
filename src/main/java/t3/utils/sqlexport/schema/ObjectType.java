/*
 * Composite type for OBJECT fields whose children are named field nodes; createEmpty builds a new
 * instance on each call, so callers never share one.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.List;

import t3.utils.document.FieldType;

public class ObjectType
extends CompositeType {
    public ObjectType() {
        this(Collections.emptyList());
    }


    public ObjectType(List children) {
        super(FieldType.OBJECT, children);
    }


    public static ObjectType createEmpty() {
        return new ObjectType();
    }


    @Override
    public String toString() {
        return "Object";
    }
}
