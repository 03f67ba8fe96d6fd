/*
 * Wraps one GridLayoutFactory behind chainable setters; the public static entry points are aliases
 * of the private fillDefaults, and several setter names are aliases too, each ending in a single
 * factory call. Settings accumulate in the factory until build creates a GridLayout from them.
 */
package t3.utils.layout;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.layout.GridLayout;

/**
 * Builds GridLayouts; hands every setting on to JFace's GridLayoutFactory. All factory methods
 * start from GridLayoutFactory.fillDefaults() (no margins). The four-value
 * margins, padding and insets are the extended margins: left, right, top, bottom.
 */
public class LayoutBuilder {
    /**
     * Changed by every setter and read by build; it is created inside this class and never
     * exposed.
     */
    private final GridLayoutFactory factory;

    private LayoutBuilder(final GridLayoutFactory factory) {
        this.factory = factory;
    }

    /**
     * Private so callers go through one of the named entry points; each call returns a new builder
     * with its own factory.
     */
    private static LayoutBuilder fillDefaults() {
        return new LayoutBuilder(GridLayoutFactory.fillDefaults());
    }

    public static LayoutBuilder create() {
        return fillDefaults();
    }

    public static LayoutBuilder builder() {
        return fillDefaults();
    }

    public static LayoutBuilder grid() {
        return fillDefaults();
    }

    public static LayoutBuilder createGrid() {
        return fillDefaults();
    }

    public static LayoutBuilder createRow() {
        return fillDefaults();
    }

    public static LayoutBuilder noMargins() {
        return fillDefaults();
    }

    public LayoutBuilder numColumns(final int columns) {
        this.factory.numColumns(columns);
        return this;
    }

    public LayoutBuilder columns(final int columns) {
        return numColumns(columns);
    }

    public LayoutBuilder equalWidth(final boolean equal) {
        this.factory.equalWidth(equal);
        return this;
    }

    public LayoutBuilder equalColumns(final boolean equal) {
        return equalWidth(equal);
    }

    /**
     * Two values: GridLayoutFactory's margin width and height, each applied to both opposite
     * sides, unlike the four-value overload below.
     */
    public LayoutBuilder margins(final int width, final int height) {
        this.factory.margins(width, height);
        return this;
    }

    public LayoutBuilder margin(final int width, final int height) {
        return margins(width, height);
    }

    /**
     * Same name as the two-value form but a different meaning: four ints set the extended margins
     * in left, right, top, bottom order, so margins(5, 5, 0, 10) leaves the top flush and 10
     * pixels below.
     */
    public LayoutBuilder margins(final int left, final int right, final int top, final int bottom) {
        return extendedMargins(left, right, top, bottom);
    }

    private LayoutBuilder extendedMargins(final int left, final int right, final int top, final int bottom) {
        this.factory.extendedMargins(left, right, top, bottom);
        return this;
    }

    public LayoutBuilder padding(final int left, final int right, final int top, final int bottom) {
        return extendedMargins(left, right, top, bottom);
    }

    public LayoutBuilder insets(final int left, final int right, final int top, final int bottom) {
        return extendedMargins(left, right, top, bottom);
    }

    public LayoutBuilder spacing(final int horizontal, final int vertical) {
        this.factory.spacing(horizontal, vertical);
        return this;
    }

    public GridLayout build() {
        return this.factory.create();
    }
}
