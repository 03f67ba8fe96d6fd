/*
 * Connects synchronously through the ConnectionManagerHolder instance and uses a ConnectionOutcome
 * to collect the result.
 */
package t3.utils.connman.e;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOutcome;
import t3.utils.connman.h.ConnectionManagerHolder;

public class DirectConnector implements Connector {


	@Override
	public Connection2 connect(ConnectionId connId) throws Throwable {

		ConnectionOutcome callback = new ConnectionOutcome();

		Connection2 connection = null;
		try {
			connection = ConnectionManagerHolder.getInstance().connect(connId, callback);
		} catch (Exception e) {
			// The exception is stored in the outcome so that both ways of failing end in the
			// single check below, which throws the stored exception.
			callback.setException(e);
		}

		if (!callback.isSuccessful()) {
			throw callback.getException();
		}

		return connection;
	}
}
