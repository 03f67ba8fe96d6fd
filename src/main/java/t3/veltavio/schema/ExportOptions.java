/*
 * Mutable set of export strategies that implements QueryOptions, so it can be built with defaults,
 * copied from any other QueryOptions, or rebuilt from a map. toMap and fromMap form a round trip
 * through a plain map of enum names and a boolean, tagged with a layout version, and fromMap
 * accepts only that version. Setters let callers change each strategy after construction.
 */
package t3.veltavio.schema;

import java.util.HashMap;
import java.util.Map;

import t3.veltavio.QueryOptions;
import t3.utils.document.ArrayStrategy;
import t3.utils.export.strategy.BadFieldStrategy;
import t3.utils.export.strategy.NullSqlFieldStrategy;

public class ExportOptions implements QueryOptions {
    /**
     * Written into every map by toMap and checked by fromMap; a map carrying any other number is
     * rejected.
     */
    private static final int VERSION = 1;
    private ArrayStrategy arrayStrategy;
    private BadFieldStrategy badFieldStrategy;
    private NullSqlFieldStrategy nullSqlFieldStrategy;
    private boolean allowSubDocuments;

    /**
     * Defaults: EXACT arrays, NULL for bad fields and for SQL nulls, sub-documents allowed.
     */
    public ExportOptions() {
        this.arrayStrategy = ArrayStrategy.EXACT;
        this.badFieldStrategy = BadFieldStrategy.NULL;
        this.nullSqlFieldStrategy = NullSqlFieldStrategy.NULL;
        this.allowSubDocuments = true;
    }

    public ExportOptions(final QueryOptions options) {
        this.arrayStrategy = ArrayStrategy.EXACT;
        this.badFieldStrategy = BadFieldStrategy.NULL;
        this.nullSqlFieldStrategy = NullSqlFieldStrategy.NULL;
        this.allowSubDocuments = true;
        // The defaults above are replaced at once, so each field ends up equal to the source's
        // value.
        this.arrayStrategy = options.getArrayStrategy();
        this.badFieldStrategy = options.getBadFieldStrategy();
        this.nullSqlFieldStrategy = options.getNullSqlFieldStrategy();
        this.allowSubDocuments = options.isAllowSubDocuments();
    }

    public static ExportOptions from(final QueryOptions options) {
        return new ExportOptions(options);
    }

    @Override
    public ArrayStrategy getArrayStrategy() {
        return this.arrayStrategy;
    }

    @Override
    public boolean isAllowSubDocuments() {
        return this.allowSubDocuments;
    }

    @Override
    public BadFieldStrategy getBadFieldStrategy() {
        return this.badFieldStrategy;
    }

    @Override
    public NullSqlFieldStrategy getNullSqlFieldStrategy() {
        return this.nullSqlFieldStrategy;
    }

    public void setArrayStrategy(final ArrayStrategy arrayStrategy) {
        this.arrayStrategy = arrayStrategy;
    }

    public void setBadFieldStrategy(final BadFieldStrategy badFieldStrategy) {
        this.badFieldStrategy = badFieldStrategy;
    }

    public void setAllowSubDocuments(final boolean allowSubDocuments) {
        this.allowSubDocuments = allowSubDocuments;
    }

    public void setNullSqlFieldStrategy(final NullSqlFieldStrategy nullSqlFieldStrategy) {
        this.nullSqlFieldStrategy = nullSqlFieldStrategy;
    }

    public Map toMap() {
        // Enum values are stored by name() so fromMap can restore them with valueOf; for the
        // defaults the map holds version 1, "EXACT", "NULL", "NULL" and true.
        final Map map = new HashMap();
        map.put("version", VERSION);
        map.put("arrayStrategy", this.arrayStrategy.name());
        map.put("badFieldStrategy", this.badFieldStrategy.name());
        map.put("nullSqlFieldStrategy", this.nullSqlFieldStrategy.name());
        map.put("isAllowSubDocuments", this.allowSubDocuments);
        return map;
    }

    public static ExportOptions fromMap(final Map map) {
        // The Object from the map is cast to int, which unboxes an Integer; a missing key gives
        // null, and the unboxing then throws NullPointerException.
        final int version = (int) map.get("version");
        final ExportOptions options = new ExportOptions();
        // only the current map layout is understood
        if (version == VERSION) {
            // valueOf throws IllegalArgumentException for a name that is not a constant, so a map
            // with an unknown strategy fails instead of falling back to the default.
            options.setArrayStrategy(ArrayStrategy.valueOf((String) map.get("arrayStrategy")));
            options.setBadFieldStrategy(BadFieldStrategy.valueOf((String) map.get("badFieldStrategy")));
            options.setNullSqlFieldStrategy(NullSqlFieldStrategy.valueOf((String) map.get("nullSqlFieldStrategy")));
            // Set directly on the field; the key matches the one toMap writes.
            options.allowSubDocuments = (boolean) map.get("isAllowSubDocuments");
            return options;
        }
        // Reached for any version other than VERSION.
        throw new UnsupportedOperationException();
    }
}
