/*
 * A chainable wrapper around one GridDataFactory: the static entry points pick the starting
 * defaults, each setter changes that factory and returns the same builder, and build turns the
 * settings made so far into GridData. Because the factory is changed in place, a builder used
 * again after build carries its earlier settings into the next result.
 */
package t3.utils.layout;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.layout.GridData;

/**
 * Builds GridData; hands every setting on to JFace's GridDataFactory. The factory methods other
 * than swtDefaults start from GridDataFactory.fillDefaults().
 */
public class GridDataBuilder {
    /**
     * The single JFace factory every setting accumulates in; it is never replaced after
     * construction.
     */
    private final GridDataFactory factory;

    private GridDataBuilder(final GridDataFactory factory) {
        this.factory = factory;
    }

    public static GridDataBuilder fillDefaults() {
        return new GridDataBuilder(GridDataFactory.fillDefaults());
    }

    public static GridDataBuilder swtDefaults() {
        return new GridDataBuilder(GridDataFactory.swtDefaults());
    }

    public static GridDataBuilder create() {
        return fillDefaults();
    }

    public static GridDataBuilder builder() {
        return fillDefaults();
    }

    public static GridDataBuilder fill() {
        return fillDefaults();
    }

    public static GridDataBuilder fillBuilder() {
        return fillDefaults();
    }

    public static GridDataBuilder createFill() {
        return fillDefaults();
    }

    public static GridDataBuilder createSized() {
        return fillDefaults();
    }

    public static GridDataBuilder forComposite() {
        return fillDefaults();
    }

    public static GridDataBuilder forGrid() {
        return fillDefaults();
    }

    /**
     * Labels start from GridDataFactory.swtDefaults, the only entry point other than swtDefaults
     * itself not to use fillDefaults.
     */
    public static GridDataBuilder forLabel() {
        return swtDefaults();
    }

    public GridDataBuilder align(final int horizontal, final int vertical) {
        this.factory.align(horizontal, vertical);
        return this;
    }

    public GridDataBuilder alignment(final int horizontal, final int vertical) {
        return align(horizontal, vertical);
    }

    public GridDataBuilder grab(final boolean horizontal, final boolean vertical) {
        this.factory.grab(horizontal, vertical);
        return this;
    }

    public GridDataBuilder hint(final int width, final int height) {
        this.factory.hint(width, height);
        return this;
    }

    public GridDataBuilder span(final int horizontal, final int vertical) {
        this.factory.span(horizontal, vertical);
        return this;
    }

    public GridDataBuilder indent(final int horizontal, final int vertical) {
        this.factory.indent(horizontal, vertical);
        return this;
    }

    /**
     * JFace calls this setting minSize; only here does the builder's name differ from the
     * factory's.
     */
    public GridDataBuilder minimumSize(final int width, final int height) {
        this.factory.minSize(width, height);
        return this;
    }

    /**
     * Each call creates a new GridData from the current settings, so one builder can lay out
     * several controls alike.
     */
    public GridData build() {
        return this.factory.create();
    }
}
