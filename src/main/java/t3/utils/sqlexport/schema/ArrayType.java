/*
 * Array schema type: element field nodes are kept as children, and the first type of each child,
 * plus any types added in bulk, goes into a set of element types.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import t3.utils.document.FieldType;

public class ArrayType
extends CompositeType {
    /**
     * Entries compare by FieldType, so adding a second object type keeps the first one rather than
     * merging the two.
     */
    private Set elementTypes;


    public ArrayType() {
        this(Collections.emptySet());
    }


    public ArrayType(Set elementTypes) {
        super(FieldType.ARRAY);
        this.elementTypes = new HashSet(elementTypes);
    }


    @Override
    public void addChild(FieldNode child) {
        super.addChild(child);
        SchemaType elementType = child.getFirstType();
        this.elementTypes.add(elementType);
    }


    public Set getElementTypes() {
        return this.elementTypes;
    }


    public void addElementTypes(Set elementTypes) {
        this.elementTypes.addAll(elementTypes);
    }


    public static ArrayType createEmpty() {
        return new ArrayType();
    }


    @Override
    public String toString() {
        return "Array";
    }
}
