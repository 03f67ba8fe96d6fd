package t3.utils.gui;

/**
 * Where the focus of a tab came from.
 */
public enum FocusSource {
    TOP_LEVEL_TAB
}
