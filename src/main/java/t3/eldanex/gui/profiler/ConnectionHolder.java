/*
 * Keeps two connection references side by side: the one the holder was built with, which never
 * changes, and a current one that starts equal to it and can be replaced.
 */
package t3.eldanex.gui.profiler;

import t3.utils.connman.Connection2;

class ConnectionHolder {
    private Connection2 initialConnection;
    private Connection2 connection;

    public ConnectionHolder(Connection2 initialConnection) {
        this.initialConnection = initialConnection;
        this.connection = initialConnection;
    }

    public Connection2 getInitialConnection() {
        return initialConnection;
    }

    public Connection2 getConnection() {
        return connection;
    }

    public void setConnection(Connection2 connection) {
        this.connection = connection;
    }
}
