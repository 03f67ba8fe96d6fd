package t3.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;

import t3.utils.connman.version.ServerVersion;

/**
 * An open connection to a MongoDB server, made from a connection string.
 */
public class Connection2 implements AutoCloseable {

	private final MongoClient client;
	private final String name;
	private final ConnectionId connectionInfo;
	private volatile boolean closed;
	private Document serverInfo;

	public Connection2(String connectionString) {
		this.client = MongoClients.create(connectionString);
		this.name = String.join(",", new ConnectionString(connectionString).getHosts());
		this.connectionInfo = ConnectionId.fromUri(connectionString);
	}

	/**
	 * A connection for the profile, made with the given client settings (see ConnectionManager).
	 */
	public Connection2(ConnectionId connectionInfo, MongoClientSettings settings) {
		this.client = MongoClients.create(settings);
		this.name = connectionInfo.getServer();
		this.connectionInfo = connectionInfo;
	}

	/**
	 * The profile this connection was opened from.
	 */
	public ConnectionId getConnectionInfo() {
		return connectionInfo;
	}

	public ConnectionId getConnectionId() {
		return connectionInfo;
	}

	/**
	 * False once the connection is closed.
	 */
	public boolean isConnected() {
		return !closed;
	}

	/**
	 * The server address(es) of the connection string, e.g. "localhost:27017".
	 */
	public String getName() {
		return name;
	}

	public ConnectionStatistics getStatistics() {
		return new ConnectionStatistics(this);
	}

	public MongoDatabase getDatabase(String name) {
		return client.getDatabase(name);
	}

	/**
	 * Reads size statistics of the server's collections and indexes.
	 */
	public StatsService getStatsService() {
		return new StatsService();
	}

	/**
	 * The names of the databases on the server.
	 */
	public List<String> getDatabaseNames() {
		return client.listDatabaseNames().into(new ArrayList<>());
	}

	/**
	 * The server's buildInfo, fetched once.
	 */
	public synchronized Document getServerInfo() {
		if (serverInfo == null) {
			serverInfo = client.getDatabase("admin").runCommand(new Document("buildInfo", 1));
		}
		return serverInfo;
	}

	/**
	 * The version from buildInfo; a suffix such as "-rc1" is ignored.
	 */
	public ServerVersion getServerVersion() {
		String version = getServerInfo().getString("version");
		return ServerVersion.of(Arrays.stream(version.split("\\.")).map(p -> p.replaceAll("\\D.*", ""))
				.filter(p -> !p.isEmpty()).mapToInt(Integer::parseInt).toArray());
	}

	public boolean isServerVersionAtLeast(ServerVersion version) {
		return !getServerVersion().isOlderThan(version);
	}

	/**
	 * Same as {@link #isServerVersionAtLeast(ServerVersion)}.
	 */
	public boolean isVersionAtLeast(ServerVersion version) {
		return isServerVersionAtLeast(version);
	}

	@Override
	public void close() {
		closed = true;
		client.close();
	}
}
