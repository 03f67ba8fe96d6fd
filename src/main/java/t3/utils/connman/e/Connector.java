/*
 * Opens a connection for an identity and reports any failure by throwing.
 */
package t3.utils.connman.e;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;

public interface Connector {

	Connection2 connect(ConnectionId connectionId) throws Throwable;

}
