/*
 * Holds the outcome of one operation, built either from a Throwable or from a connection plus a
 * JsonField tab; hasError is true only for the first form, since no other path sets error.
 */
package t3.eldanex.gui.profiler;

import t3.utils.connman.Connection2;
import t3.utils.ui.JsonField;

public class OperationResult {
    private Throwable error;
    private Connection2 connection;
    private JsonField tab;

    public OperationResult(Throwable error) {
        this.error = error;
    }

    public OperationResult(Connection2 connection, JsonField tab) {
        this.connection = connection;
        this.tab = tab;
    }

    public Connection2 getConnection() {
        return connection;
    }

    public Throwable getError() {
        return error;
    }

    public JsonField getTab() {
        return tab;
    }

    public boolean hasError() {
        return error != null;
    }
}
