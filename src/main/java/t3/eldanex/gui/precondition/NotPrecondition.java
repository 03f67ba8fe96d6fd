/*
 * Inverts a wrapped precondition. toMap nests the inner map under "precondition", and parseNot
 * rebuilds it through Precondition.fromMap, so nesting works to any depth; for example, Not of Not
 * of IsArray matches arrays.
 */
package t3.eldanex.gui.precondition;

import java.util.HashMap;
import java.util.Map;

import t3.utils.document.DocumentNode;

public class NotPrecondition extends Precondition {

    private Precondition precondition;

    public NotPrecondition(Precondition precondition) {
        this.precondition = precondition;
    }

    @Override
    public boolean matches(DocumentNode documentNode) {
        return precondition.matches(documentNode) == false;
    }

    @Override
    public Map toMap() {

        Map map = new HashMap();
        map.put("type", "Not");
        map.put("precondition", precondition.toMap());
        return map;
    }

    public static NotPrecondition parseNot(Map map) {
        Precondition other = Precondition.fromMap((Map) map.get("precondition"));
        return new NotPrecondition(other);
    }
}
