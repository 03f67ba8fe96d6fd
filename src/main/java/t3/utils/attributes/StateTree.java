package t3.utils.attributes;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

/**
 * The recorded states by attribute path and the active controls recording into them. The tree is
 * saved to a file at the end of a run and loaded at the start of the next one.
 */
public final class StateTree
{
    /**
     * Key names in the saved file. Renaming them stops older files from being read.
     */
    private static final String CLASS = "class";
    private static final String VERSION = "version";
    private static final String ATTRIBUTES = "attributes";

    /**
     * Insertion order, which is also the order written to the file.
     */
    private static final Map<String, AttributeSource> recorded = new LinkedHashMap<>();

    /**
     * One control per path; a later activation under the same path replaces the earlier control.
     */
    private static final Map<String, ControlBase> active = new HashMap<>();

    /** The path of the last restore request, taken by the next activation. */
    private static String requestedPath;

    private StateTree() {}

    static AttributeHolder restore(Class<?> type, String attributePath, ReadContext context)
    {
        // Set before the lookup so a control created by the caller after a null return still gets
        // this path.
        requestedPath = attributePath;
        AttributeSource source = recorded.get(attributePath);
        if (source == null)
            return null;
        AttributeHolder holder = source.createHolder(context);
        // Also false for a null holder, as BasicAttributeSource gives, so that case warns and
        // returns null.
        if (!type.isInstance(holder))
        {
            Logger.warn("State recorded under {} is not a {}", attributePath, type.getName());
            return null;
        }
        if (holder instanceof ControlBase)
            ((ControlBase)holder).activate();
        return holder;
    }

    static String takeRequestedPath()
    {
        String path = requestedPath;
        // Cleared so an activation that no restore preceded is not tracked.
        requestedPath = null;
        return path;
    }

    static void activate(String attributePath, ControlBase control)
    {
        if (attributePath != null)
            active.put(attributePath, control);
    }

    static void deactivate(String attributePath, ControlBase control)
    {
        // Removes only if this same control is still registered, so deactivating a replaced
        // control leaves the newer one tracked.
        if (attributePath == null || !active.remove(attributePath, control))
            return;
        // An unchanged control leaves the earlier record in place.
        if (control.isChanged())
            recorded.put(attributePath, control.getState());
    }

    /**
     * The record as plain values (class name, version, attributes), as the state file keeps it;
     * records kept inside other records are kept in this form too.
     *
     * @param source The record.
     * @return the plain values.
     */
    public static Map<String, Object> toRecord(AttributeSource source)
    {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(CLASS, source.getClass().getName());
        entry.put(VERSION, source.getStoredVersion());
        // Copied. Nested records must already be in this plain form.
        entry.put(ATTRIBUTES, new LinkedHashMap<>(source.attributes));
        return entry;
    }

    /**
     * The record of plain values written by {@link #toRecord(AttributeSource)}.
     *
     * @param entry The plain values.
     * @return the record, or null if its class no longer exists.
     */
    @SuppressWarnings("unchecked")
    public static AttributeSource fromRecord(Map<String, Object> entry)
    {
        try
        {
            // The class is not initialized here. A class that is no AttributeSource throws
            // ClassCastException, which is caught below.
            Class<? extends AttributeSource> cls = Class.forName((String)entry.get(CLASS), false,
                StateTree.class.getClassLoader()).asSubclass(AttributeSource.class);
            // Needs the public Map constructor. Without one, NoSuchMethodException is caught
            // below.
            AttributeSource source = cls.getConstructor(Map.class).newInstance((Map<String, Object>)entry.get(ATTRIBUTES));
            // A version that is not an Integer throws ClassCastException, also caught.
            source.storedVersion = (Integer)entry.get(VERSION);
            return source;
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            Logger.warn(e, "Cannot rebuild the recorded state of {}", entry.get(CLASS));
            return null;
        }
    }

    /**
     * Record the changed states of the active controls and write all recorded states to a file.
     * The widgets of the active controls must not be disposed yet.
     *
     * @param file The state file.
     */
    public static void save(Path file) throws IOException
    {
        // getState reads the widgets, so this must run before they are disposed.
        active.forEach((path, control) -> {
            if (control.isChanged())
                recorded.put(path, control.getState());
        });
        Map<String, Map<String, Object>> tree = new LinkedHashMap<>();
        recorded.forEach((path, source) -> tree.put(path, toRecord(source)));
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8))
        {
            // Overwrites any earlier file.
            new XStream().toXML(tree, out);
        }
    }

    /**
     * Replace the recorded states by those saved in a file. Nothing is recorded if the file does
     * not exist. Records whose class no longer exists are skipped.
     *
     * @param file The state file.
     */
    @SuppressWarnings("unchecked")
    public static void load(Path file) throws IOException
    {
        // Cleared first, so a missing file leaves no records.
        recorded.clear();
        if (!Files.exists(file))
            return;
        Map<String, Map<String, Object>> tree;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8))
        {
            tree = (Map<String, Map<String, Object>>)new XStream().fromXML(in);
        }
        tree.forEach((path, entry) -> {
            // A record that cannot be rebuilt is dropped, so the next save no longer writes it.
            AttributeSource source = fromRecord(entry);
            if (source != null)
                recorded.put(path, source);
            else
                Logger.warn("Skipping the state recorded under {}", path);
        });
    }
}
