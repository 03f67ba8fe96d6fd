/*
 * A precondition met only by ArrayNode documents; it serializes to a map holding only type
 * "IsArray", and parseIsArray ignores the map's other keys.
 */
package t3.eldanex.gui.precondition;

import java.util.HashMap;
import java.util.Map;

import t3.utils.document.ArrayNode;
import t3.utils.document.DocumentNode;

public class IsArrayPrecondition extends Precondition {

    @Override
    public boolean matches(DocumentNode node) {
        return node instanceof ArrayNode;
    }

    @Override
    public Map toMap() {

        Map map = new HashMap();
        map.put("type", "IsArray");
        return map;
    }

    public static IsArrayPrecondition parseIsArray( Map map) {
        return new IsArrayPrecondition();
    }
}
