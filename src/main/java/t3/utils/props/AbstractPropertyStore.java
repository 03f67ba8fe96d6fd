/*
 * Base for string key-value stores. Subclasses supply raw get, put, remove, clear, a full map
 * snapshot and an execute hook that decides how actions are made atomic, while the final methods
 * here build typed accessors and SWT widget bindings on those primitives. Static factories choose
 * the backend: a plain map, a Guava cache, a cache with recency tracking, or a transient store.
 * Typed getters return the caller's default when the raw value is absent, empty or unparsable.
 */
package t3.utils.props;

import com.google.common.base.Strings;
import com.google.common.cache.Cache;

import java.util.Map;
import java.util.function.Function;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

import t3.utils.RegexTranslator;
import app.utils.ThrowingRunnable;
import app.utils.ThrowingSupplier;

/**
 * An abstract store for string property values, delegating to some backend implementation such as
 * a map, a cache or a file.
 * <p>
 * {@link #toMap} shall provide a full mapping of the store onto a {@code Map} object for
 * the purpose of serialization.
 */
public abstract class AbstractPropertyStore {
    /**
     * Factory method for creating a property store from a map.
     */
    public static AbstractPropertyStore ofMap(final Map map) {
        return new MapPropertyStore(map);
    }

    public static AbstractPropertyStore ofCache(final Cache cache) {
        return new CachePropertyStore(cache);
    }

    public static AbstractPropertyStore ofLruCache(final Cache cache) {
        return new CachedPropertyStore(cache);
    }

    public static AbstractPropertyStore createTransient() {
        return new TransientPropertyStore();
    }

    public abstract Map toMap();

    public abstract void putRaw(String key, String value);

    public abstract String getRaw(String key);

    public abstract void removeRaw(String key);

    abstract void clear();

    /**
     * runAtomically goes through this hook, so each subclass's implementation sets the locking
     * rule; CachedPropertyStore synchronizes on one private lock here.
     */
    public abstract Object execute(final ThrowingSupplier action) throws Throwable;

    public final void runAtomically(final ThrowingRunnable action) throws Throwable {
        // The runnable is adapted into a supplier so it takes the same path as execute.
        execute(new ActionSupplier(this, action));
    }

    public final void putValue(final String key, final Object value) {
        putRaw(key, RegexTranslator.stringify(value));
    }

    public final String getProperty(final String key, final String defaultValue) {
        final String value = getRaw(key);
        // Null and empty both count as missing.
        return Strings.isNullOrEmpty(value) ? defaultValue : value;
    }

    public final int getInt(final String key, final int defaultValue) {
        try {
            // A null, empty or non-numeric value such as "12a" makes parseInt throw, and the
            // default is returned.
            return Integer.parseInt(getRaw(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final void putInt(final String key, final int value) {
        putRaw(key, Integer.toString(value));
    }

    public final char getChar(final String key, final char defaultValue) {
        final String raw = getRaw(key);
        // Only the first character is kept: "xyz" gives 'x'.
        return raw == null || raw.isEmpty() ? defaultValue : raw.charAt(0);
    }

    public final void putChar(final String key, final char value) {
        putRaw(key, Character.toString(value));
    }

    public final boolean getBoolean(final String key, final boolean defaultValue) {
        final String raw = getRaw(key);
        // parseBoolean yields true only for "true" in any letter case, so a stored "yes" reads as
        // false, not as the default.
        return raw == null || raw.isEmpty() ? defaultValue : Boolean.parseBoolean(raw);
    }

    public final void putBoolean(final String key, final boolean value) {
        putRaw(key, Boolean.toString(value));
    }

    public final Object getMapped(final String k, final Function f) {
        return f.apply(getRaw(k));
    }

    public final void bindButton(final Button checkbox, final String m) {
        checkbox.addSelectionListener(new ButtonSelectionBinding(this, m, checkbox));
        // The widget's current state serves as the default when the key is absent.
        checkbox.setSelection(getBoolean(m, checkbox.getSelection()));
    }

    public final void bindText(final Text input, final String m) {
        input.addModifyListener(new TextModifyBinding(this, m, input));
        input.setText(getRaw(m));
    }

    public final void bindCombo(final Combo combo, final String m) {
        combo.addSelectionListener(new ComboSelectionBinding(this, m, combo));
        // A missing or non-numeric value selects index 0.
        combo.select(getInt(m, 0));
    }
}
