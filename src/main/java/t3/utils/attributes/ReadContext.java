package t3.utils.attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * The named objects a restored {@link AttributeHolder} is rebuilt into, for example the widget
 * whose state is restored, or the parent and window of a restored tab.
 */
public class ReadContext
{
    /**
     * One object per name; put replaces.
     */
    private final Map<String, Object> objects = new HashMap<>();

    /**
     * Create a context holding one named object.
     *
     * @param key The name the restoring code looks the object up by.
     * @param object The object.
     */
    public ReadContext(String key, Object object)
    {
        // More objects can be added with put.
        objects.put(key, object);
    }

    /**
     * @param key The name of the object.
     * @return the object held under the name, or null.
     */
    public Object getObject(String key) {return objects.get(key);}

    /** Same as {@link #getObject(String)}. */
    public Object get(String key) {return getObject(key);}

    /**
     * Add or replace a named object.
     *
     * @param key The name the restoring code looks the object up by.
     * @param object The object.
     */
    public void put(String key, Object object) {objects.put(key, object);}
}
