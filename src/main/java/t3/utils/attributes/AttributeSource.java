package t3.utils.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recorded state of an {@link AttributeHolder}: a map of named attribute values plus the type
 * and version of the record. It is written to the state tree and read back in a later run, where
 * {@link #createHolder(ReadContext)} rebuilds the holder from it.
 * <p>
 * Subclasses need a public constructor taking a {@link Map}, used for de-serialization.
 */
public abstract class AttributeSource
{
    /** The attribute values by name. */
    final Map<String, Object> attributes;

    /** The version the record was saved with, or null if it was not read back from a saved tree. */
    Integer storedVersion;

    /**
     * For records made in this run. storedVersion stays null, so getStoredVersion gives the
     * current version.
     */
    public AttributeSource()
    {
        attributes = new LinkedHashMap<>();
    }

    /**
     * Used for de-serialization.
     *
     * @param attrs All attributes of the record.
     */
    public AttributeSource(Map<String, ?> attrs)
    {
        // Copies into a new map, so later changes to attrs do not show here. A null map throws
        // NullPointerException.
        attributes = new LinkedHashMap<>(attrs);
    }

    /** @return the current version of this kind of record. */
    public abstract int getVersion();

    /** @return the type name of this kind of record. */
    public abstract String getType();

    /**
     * Rebuild the holder described by this record.
     *
     * @param context The objects the holder is rebuilt into.
     * @return the restored holder.
     */
    public abstract AttributeHolder createHolder(ReadContext context);

    /**
     * @return the version this record was saved with; the current version if it was created in
     * this run.
     */
    public int getStoredVersion() {return storedVersion != null ? storedVersion : getVersion();}

    /**
     * Null both for a missing name and for a stored null.
     */
    public Object getAttribute(String name) {return attributes.get(name);}

    /**
     * Replaces any earlier value of the name. A new name goes after the existing ones.
     */
    public void setAttribute(String name, Object value) {attributes.put(name, value);}

    public Object getAttributeOrDefault(String name, Object defaultValue)
    {
        // The default is used only when the name is absent. A stored null is returned as null.
        return attributes.getOrDefault(name, defaultValue);
    }

    /** Same as {@link #getAttribute(String)}. */
    public Object get(String name) {return getAttribute(name);}

    /** Same as {@link #setAttribute(String, Object)}. */
    public void put(String name, Object value) {setAttribute(name, value);}
}
