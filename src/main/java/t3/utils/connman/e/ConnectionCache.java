/*
 * Keeps one CachedConnectionProvider per connection id and hands out connections through it, so
 * callers with the same id share one connection.
 */
package t3.utils.connman.e;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionException;
import t3.utils.connman.ConnectionId;

public class ConnectionCache {

	private final Map<UUID, CachedConnectionProvider> providersById = new HashMap<>();

	public Connection2 getConnection(final ConnectionId connectionInfo) throws ConnectionException {

		CachedConnectionProvider provider = getProvider(connectionInfo);

		return provider.getConnection();
	}

	/**
	 * Synchronized so that two threads asking for the same new id cannot create two providers.
	 * Each new provider comes from createOidcProvider.
	 */
	private synchronized CachedConnectionProvider getProvider(final ConnectionId connectionInfo) {

		return providersById.computeIfAbsent(connectionInfo.getId(),
				uuid -> ConnectionProviders.createOidcProvider(connectionInfo));
	}

}
