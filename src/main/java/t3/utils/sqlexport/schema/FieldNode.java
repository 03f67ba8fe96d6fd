/*
 * Builds a schema tree from analysed document nodes: each FieldNode links to its parent and holds
 * one or more SchemaTypes, and composite types hold child FieldNodes in turn. The static factories
 * pick a FieldType for each document node, either its declared type or, when inferring, the first
 * usable key of its TypeInfo type map. buildType turns that FieldType into a shared primitive or a
 * fresh object or array type, recursing through createChild for children. The parent types
 * recorded in each child's TypeInfo decide whether it counts as an object field or an array
 * element.
 */
package t3.utils.sqlexport.schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import t3.utils.analysis.TypeInfo;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

public class FieldNode {

    private final FieldNode parent;
    private final String name;
    /**
     * May be empty when built from an empty list; getFirstType and getTypes then report UNKNOWN.
     */
    private final List types;
    /**
     * Set by createChildren when one SchemaType was built for each recorded type key.
     */
    private final boolean multiType;


    public FieldNode(FieldNode parent, String name, List types) {
        this(parent, name, types, false);
    }


    public FieldNode(FieldNode parent, String name, SchemaType type) {
        this(parent, name, type, false);
    }


    public FieldNode(FieldNode parent, String name, List types, boolean multiType) {
        this(parent, name, multiType);
        this.types.clear();
        this.types.addAll(types);
    }


    public FieldNode(FieldNode parent, String name, SchemaType type, boolean multiType) {
        this(parent, name, multiType);
        this.types.clear();
        this.types.add(type);
    }


    /**
     * Every public constructor chains here first, so types is always a fresh list owned by the
     * node, which the caller then fills.
     */
    private FieldNode(FieldNode parent, String name, boolean multiType) {
        this.types = new ArrayList();
        this.parent = parent;
        this.name = name;
        this.multiType = multiType;
    }


    public FieldNode getParent() {
        return this.parent;
    }


    public String getName() {
        return this.name;
    }


    /**
     * For a root with child a holding b, the path of b is "a.b"; the root's own name never
     * appears, and the root's path is empty.
     */
    public String getPath() {
        return getPathNodes().stream().map(FieldNode::getName).collect(Collectors.joining("."));
    }


    // Nodes from the top level down to this one; the root itself is not included.
    public Deque<FieldNode> getPathNodes() {
        Deque nodes = new LinkedList();
        for (FieldNode node = this; node.getParent() != null; node = node.getParent())
            nodes.addFirst(node);
        return nodes;
    }


    public SchemaType getFirstType() {
        if (!this.types.isEmpty())
            return (SchemaType) this.types.get(0);
        return PrimitiveType.UNKNOWN;
    }


    public List getTypes() {
        if (this.types.isEmpty())
            return List.of(PrimitiveType.UNKNOWN);
        return this.types;
    }


    /**
     * Requires a parent whose first type is a CompositeType; the check is by identity, so a
     * separately built node with the same name and type is not bound.
     */
    public boolean isBound() {
        return ((CompositeType) this.parent.getFirstType()).containsChild(this);
    }


    public boolean isMultiType() {
        return this.multiType;
    }


    public static FieldNode createRoot(DocumentNode document, boolean inferTypes) {
        return createChild(null, document, inferTypes);
    }


    public static FieldNode createChild(FieldNode parent, DocumentNode document, boolean inferTypes) {
        return createChild(parent, document, inferTypes, false);
    }


    /**
     * With includeNullTypes false, a node whose only recorded type is NULL infers UNKNOWN and ends
     * up as MIXED.
     */
    public static FieldNode createChild(FieldNode parent, DocumentNode document, boolean inferTypes, boolean includeNullTypes) {
        SchemaType schemaType = resolveNodeType(parent, document, inferTypes, includeNullTypes);
        return new FieldNode(parent, document.getName(), schemaType);
    }


    /**
     * With multiType and inference on, the node gets one SchemaType per usable type key, for
     * example a STRING primitive and a NUMBER_INT primitive for keys STRING and NUMBER_INT;
     * otherwise it gets exactly one.
     */
    public static FieldNode createChildren(FieldNode parent, DocumentNode document, boolean inferTypes, boolean multiType, boolean includeNullTypes) {
        List children;
        if (multiType) {
            children = resolveNodeTypes(parent, document, inferTypes, includeNullTypes);
        } else {
            children = new ArrayList();
            children.add(resolveNodeType(parent, document, inferTypes, includeNullTypes));
        }
        return new FieldNode(parent, document.getName(), children, multiType);
    }


    public static SchemaType resolveType(DocumentNode document, boolean inferTypes) {
        return resolveNodeType(null, document, inferTypes, false);
    }


    public static SchemaType resolveType(DocumentNode document, boolean inferTypes, boolean includeNullTypes) {
        return resolveNodeType(null, document, inferTypes, includeNullTypes);
    }

    // Types that carry no concrete value type and are left out when inferring.
    private static final Set SKIPPED_TYPES = new HashSet(Arrays.asList(new FieldType[] {
        FieldType.NULL,
        FieldType.UNDEFINED,
        FieldType.UNKNOWN,
        FieldType.MULTIPLE,
        FieldType.COLLECTION
    }));


    /**
     * The document's declared type is used as is unless inferTypes is set, in which case
     * inferType's choice replaces it.
     */
    public static SchemaType resolveNodeType(FieldNode parent, DocumentNode document, boolean inferTypes, boolean includeNullTypes) {
        FieldType type = document.getType();
        if (inferTypes)
            type = inferType(document, includeNullTypes);
        return buildType(parent, document, type, inferTypes, includeNullTypes);
    }


    /**
     * Without inference this yields a single entry from the declared type; with inference it may
     * be empty when every key is filtered out.
     */
    public static List resolveNodeTypes(FieldNode parent, DocumentNode document, boolean inferTypes, boolean includeNullTypes) {
        List nodes = new ArrayList();
        if (inferTypes) {
            for (FieldType type : (List<FieldType>) listTypeKeys(document, includeNullTypes))
                nodes.add(buildType(parent, document, type, true, includeNullTypes));
        } else {
            nodes.add(buildType(parent, document, document.getType(), false, includeNullTypes));
        }
        return nodes;
    }


    /**
     * Any FieldType without a case below, such as UNKNOWN, MIXED, MULTIPLE or COLLECTION, falls
     * through to the MIXED default.
     */
    public static SchemaType buildType(FieldNode parent, DocumentNode document, FieldType type, boolean inferTypes, boolean includeNullTypes) {
        String name = document.getName();
        SchemaType schemaType = PrimitiveType.MIXED;
        switch (type) {
            case OBJECT_ID:
                schemaType = PrimitiveType.OBJECT_ID;
                break;
            case DBREF:
                schemaType = PrimitiveType.DBREF;
                break; case STRING:
                schemaType = PrimitiveType.STRING;
                break; case NUMBER:
                schemaType = PrimitiveType.NUMBER;
                break; case NUMBER_INT:
                schemaType = PrimitiveType.NUMBER_INT;
                break; case NUMBER_LONG:
                schemaType = PrimitiveType.NUMBER_LONG;
                break; case NUMBER_DECIMAL:
                schemaType = PrimitiveType.NUMBER_DECIMAL;
                break; case BOOLEAN:
                schemaType = PrimitiveType.BOOLEAN;
                break; case DATE:
                schemaType = PrimitiveType.DATE;
                break; case TIMESTAMP:
                schemaType = PrimitiveType.TIMESTAMP;
                break; case CODE:
                schemaType = PrimitiveType.CODE;
                break; case CODE_WITH_SCOPE:
                schemaType = PrimitiveType.CODE_WITH_SCOPE;
                break; case REGEX:
                schemaType = PrimitiveType.REGEX;
                break; case BINARY:
                schemaType = PrimitiveType.BINARY;
                break; case SYMBOL:
                schemaType = PrimitiveType.SYMBOL;
                break; case MIN_KEY:
                schemaType = PrimitiveType.MIN_KEY;
                break; case MAX_KEY:
                schemaType = PrimitiveType.MAX_KEY;
                break; case UNDEFINED:
                schemaType = PrimitiveType.UNDEFINED;
                // NULL becomes its own primitive only when null types are requested; otherwise the
                // MIXED default stands.
                break; case NULL:
                if (includeNullTypes)
                    schemaType = PrimitiveType.NULL;
                break;
            case OBJECT:
                ObjectType objType = new ObjectType();
                // Children are parented on this intermediate node, which shares the parent, name
                // and type but is a different object from the node the caller wraps the result in;
                // isBound on a child still holds because it checks the type of the child's own
                // parent node.
                FieldNode objNode = new FieldNode(parent, name, objType);
                // Only children that were seen inside an object become its fields.
                document.getChildren().stream()
                        .filter(child -> {
                            Optional info = child.getData(TypeInfo.class);
                            if (info.isEmpty())
                                return false;
                            return ((TypeInfo) info.get()).parentTypes.containsKey(FieldType.OBJECT);
                        }).map(child -> createChild(objNode, child, inferTypes, includeNullTypes)).forEach(objType::addChild);
                schemaType = objType;
                break;
            case ARRAY:
                ArrayType arrayType = new ArrayType();
                FieldNode arrayNode = new FieldNode(parent, name, arrayType);
                List<FieldNode> list = document.getChildren().stream()
                        .filter(child -> {
                            Optional info = child.getData(TypeInfo.class);
                            if (info.isEmpty())
                                return false;
                            return ((TypeInfo) info.get()).parentTypes.containsKey(FieldType.ARRAY);
                        }).map(child -> createChild(arrayNode, child, inferTypes, includeNullTypes)).collect(Collectors.toList());
                // ArrayType.addChild also adds each element node's first type to the element-type
                // set.
                list.forEach(arrayType::addChild);
                // These FieldTypes are excluded below, so only types with no child node get a
                // synthetic element. That scan reads the type map of every child seen inside an
                // array.
                Set elemTypes = (Set) list.stream().map(FieldNode::getFirstType).map(SchemaType::getType).collect(Collectors.toSet());
                // Element types seen in the children but not yet covered by a child node.
                arrayType.addElementTypes(
                        (Set) document.getChildren().stream()
                        .filter(child -> {
                            // This is the same array-parent test as above in one expression, so
                            // the scan covers exactly the children that became element nodes.
                            Optional info = child.getData(TypeInfo.class);
                            return info.isPresent() && ((TypeInfo) info.get()).parentTypes.containsKey(FieldType.ARRAY);
                        })
                        .flatMap(child -> getTypeMap(child).keySet().stream()).collect(Collectors.toSet()).stream()
                        .filter(elemType -> !elemTypes.contains(elemType))
                        .filter(nonEmptyTypeFilter(includeNullTypes))
                        .map(missingType -> new DocumentNode(missingType.toEnumString(), missingType)).
                        map(child -> buildType(arrayNode, child, child.getType(), inferTypes, includeNullTypes)).collect(Collectors.toSet())
                );
                // Example: an element child whose type map holds STRING and NUMBER_INT, with
                // inference picking STRING, gives one STRING child node; NUMBER_INT is then
                // missing from elemTypes, so a synthetic NUMBER_INT element type is added and the
                // set ends as STRING and NUMBER_INT.
                schemaType = arrayType;
                break;
        }
        return schemaType;
    }


    /**
     * NULL passes only when includeNullTypes is set; every other member of SKIPPED_TYPES is always
     * dropped, and all remaining types pass.
     */
    private static Predicate<FieldType> nonEmptyTypeFilter(boolean includeNullTypes) {
        return type -> {
            if (includeNullTypes && type == FieldType.NULL)
                return true;
            return !SKIPPED_TYPES.contains(type);
        };
    }


    /**
     * Picks the first usable key in the type map's iteration order, so the result depends on how
     * TypeInfo orders fieldTypes; UNKNOWN when no key is left.
     */
    private static FieldType inferType(DocumentNode document, boolean includeNullTypes) {
        List possibleTypes = listTypeKeys(document, includeNullTypes);
        FieldType resolvedType = FieldType.UNKNOWN;
        if (possibleTypes.size() > 0)
            resolvedType = (FieldType) possibleTypes.get(0);
        return resolvedType;
    }


    private static List listTypeKeys(DocumentNode document, boolean includeNullTypes) {
        return (List) getTypeMap(document).keySet().stream()
                .filter(nonEmptyTypeFilter(includeNullTypes))
                .collect(Collectors.toList());
    }


    /**
     * TypeInfo::new is passed as the supplier for documents that carry no TypeInfo yet.
     */
    public static Map<FieldType, ?> getTypeMap(DocumentNode document) {
        return ((TypeInfo) document.getOrCreateData(TypeInfo.class, TypeInfo::new)).fieldTypes;
    }
}
