/*
 * Base for schema types that own named child field nodes, kept in a name-keyed map in insertion
 * order; lookups go by name, while containsChild looks for that exact node.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import t3.utils.document.FieldType;

public abstract class CompositeType
extends SchemaType {
    /**
     * Adding a name that is already present replaces its node but keeps the name's original
     * position.
     */
    private final LinkedHashMap children;


    public CompositeType(FieldType type) {
        this(type, Collections.emptyList());
    }


    public CompositeType(FieldType type, List children) {
        super(type);
        this.children = buildChildMap(children);
    }


    public List getChildren() {
        // Returns a read-only snapshot, so later addChild calls do not show up in it.
        return Collections.unmodifiableList(new LinkedList(this.children.values()));
    }


    public FieldNode getChild(String fieldName) {
        return (FieldNode) this.children.get(fieldName);
    }


    public boolean hasChild(String fieldName) {
        return this.children.containsKey(fieldName);
    }


    public boolean containsChild(FieldNode node) {
        return this.children.containsValue(node);
    }


    public void addChild(FieldNode child) {
        this.children.put(child.getName(), child);
    }


    private static LinkedHashMap buildChildMap(List<FieldNode> children) {
        LinkedHashMap map = new LinkedHashMap();
        for (FieldNode node : children)
            map.put(node.getName(), node);
        return map;
    }
}
