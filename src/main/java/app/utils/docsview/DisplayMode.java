/*
 * Lists three display modes, each with a label and a size limit; only COMPACT has a nonzero limit,
 * 500, and the three is-helpers test which constant this is.
 */
package app.utils.docsview;

public enum DisplayMode {
    OFF("Off", 0),
    COMPACT("Compact", 500),
    FULL_VALUES("Full Values", 0);

    private final String description;
    private final int sizeLimit;

    private DisplayMode(String description, int sizeLimit) {
        this.description = description;
        this.sizeLimit = sizeLimit;
    }

    public String getDescription() {
        return description;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * valueOf(name()) resolves back to this same constant, so each helper is an identity check
     * against one constant.
     */
    public boolean isOff() {
        return valueOf(name()) == OFF;
    }

    public boolean isCompact() {
        return valueOf(name()) == COMPACT;
    }

    public boolean isFullValues() {
        return valueOf(name()) == FULL_VALUES;
    }
}
