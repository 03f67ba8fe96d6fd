package t3.eldanex.gui.toolbar;

/**
 * A toolbar that a container creates for its control.
 */
public interface Toolbar {
}
