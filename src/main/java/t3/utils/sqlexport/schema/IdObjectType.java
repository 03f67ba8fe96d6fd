/*
 * Object type with direct access to its "_id" child; copying from an ObjectType puts that object's
 * own child node instances into a new map.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.List;

public class IdObjectType
extends ObjectType {
    public static final String ID_KEY = "_id";


    public IdObjectType() {
        super(Collections.emptyList());
    }


    public IdObjectType(List children) {
        super(children);
    }


    public IdObjectType(ObjectType type) {
        super(type.getChildren());
    }


    public FieldNode getIdField() {
        return getChild("_id");
    }
}
