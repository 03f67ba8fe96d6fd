/*
 * Base for predicates over document nodes that round-trip through maps keyed by "type". fromMap
 * dispatches on that key to each subclass's parser and returns null for an unknown type.
 */
package t3.eldanex.gui.precondition;

import java.util.Map;

import t3.utils.document.DocumentNode;

public abstract class Precondition {

    abstract public boolean matches(DocumentNode documentNode);

    abstract public Map toMap();

    public static Precondition fromMap(Map map) {

        String type = (String) map.get("type");

        switch (type) {
            case "Not":
                return NotPrecondition.parseNot(map);
            case "True":
                return TruePrecondition.parseTrue(map);
            case "IsArray":
                return IsArrayPrecondition.parseIsArray(map);
            default:
                return null;
        }
    }
}
