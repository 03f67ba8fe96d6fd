/*
 * A precondition that every node satisfies; it serializes to a map holding only type "True", and
 * parseTrue ignores the map's contents.
 */
package t3.eldanex.gui.precondition;

import java.util.HashMap;
import java.util.Map;

import t3.utils.document.DocumentNode;

public class TruePrecondition extends Precondition {

    @Override
    public boolean matches(DocumentNode documentNode) {
        return true;
    }

    @Override
    public Map toMap() {

        Map map = new HashMap();
        map.put("type", "True");
        return map;
    }

    public static TruePrecondition parseTrue(Map map) {
        return new TruePrecondition();
    }
}
