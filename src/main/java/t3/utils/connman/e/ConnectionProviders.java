/*
 * Factories that pair a CachedConnectionProvider with a connector: createOidcProvider uses a
 * ConnectTask over the ConnectionManager singleton, createDefaultProvider uses a DirectConnector,
 * and createProvider takes any Connector.
 */
package t3.utils.connman.e;

import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;

public class ConnectionProviders {

	public static CachedConnectionProvider createOidcProvider(ConnectionId connectionInfo) {

		ConnectTask connector = new ConnectTask(ConnectionManager.getInstance());

		return createProvider(connectionInfo, connector);
	}

	public static CachedConnectionProvider createDefaultProvider(ConnectionId connectionInfo) {

		return createProvider(connectionInfo, new DirectConnector());
	}

	public static CachedConnectionProvider createProvider(ConnectionId connectionInfo, Connector connector) {

		return new CachedConnectionProvider(connectionInfo, connector);
	}
}
