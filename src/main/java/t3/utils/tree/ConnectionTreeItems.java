package t3.utils.tree;

import t3.utils.connman.Connection2;

/**
 * Helpers for the items shown in connection lists and trees.
 */
public final class ConnectionTreeItems {
    /**
     * Not instantiable; only the static helpers are used.
     */
    private ConnectionTreeItems() {
    }

    /** The connection an item stands for, or null when it stands for none. */
    public static Connection2 toConnection(final Object item) {
        // Null input gives null, as instanceof is false for null.
        return item instanceof Connection2 ? (Connection2) item : null;
    }
}
