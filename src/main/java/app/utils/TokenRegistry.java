/*
 * Holds one static map shared by every caller. removeEntry returns and drops the value under a
 * key, or returns null when the key is absent; hasEntry tests whether a key is present.
 */
package app.utils;

import java.util.HashMap;
import java.util.Map;

public class TokenRegistry {
    public static String primaryKey = "qb";
    public static String secondaryKey = "dcs";
    public static String dragDispenserKey = "dragDispenser";

     static final Map entries = new HashMap<>();

     static public Object removeEntry(String key) {
        return entries.remove(key);
    }

    static public boolean hasEntry(String key) {
        return entries.containsKey(key);
    }


}
