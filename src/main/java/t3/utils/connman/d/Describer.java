/*
 * Turns a connection identity into the mechanism-specific part of its display label.
 */
package t3.utils.connman.d;

import t3.utils.connman.ConnectionId;

public interface Describer {

	public String describe(ConnectionId connectionId);
}
