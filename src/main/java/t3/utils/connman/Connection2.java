package t3.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.ServerAddress;
import com.mongodb.connection.ClusterType;

import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.connman.version.ServerVersion;

/**
 * An open connection to a MongoDB server, made from a connection string.
 */
public class Connection2 implements AutoCloseable {

	private final MongoClient client;
	private final String name;
	private final ConnectionId connectionInfo;
	/**
	 * volatile, so a close on another thread is seen by isConnected without locking.
	 */
	private volatile boolean closed;
	private Document serverInfo;
	/**
	 * getColorSetting, getColors and getColorRegistry all return this one object.
	 */
	private final ConnectionColors colors = new ConnectionColors();
	/**
	 * Copy-on-write, so listeners can be added or removed while close is notifying them.
	 */
	private final List<ConnectionListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public Connection2(String connectionString) {
		this.client = MongoClients.create(connectionString);
		// The hosts are joined by commas, e.g. "a:27017,b:27017".
		this.name = String.join(",", new ConnectionString(connectionString).getHosts());
		this.connectionInfo = ConnectionId.fromUri(connectionString);
	}

	/**
	 * A connection for the profile, made with the given client settings (see ConnectionManager).
	 */
	public Connection2(ConnectionId connectionInfo, MongoClientSettings settings) {
		this.client = MongoClients.create(settings);
		// This connection's name is the profile's server rather than the hosts of a string.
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
		// A new statistics object on every call.
		return new ConnectionStatistics(this);
	}

	public MongoDatabase getDatabase(String name) {
		return client.getDatabase(name);
	}

	/**
	 * Reads size statistics of the server's collections and indexes.
	 */
	public StatsService getStatsService() {
		return new StatsService(this);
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
		// synchronized, so concurrent first callers run buildInfo only once. The result is kept
		// for the life of the connection and never refreshed.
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
		// For "4.4.0-rc1", the parts 4, 4 and 0-rc1 become [4, 4, 0]. A part that starts with a
		// non-digit becomes empty and is dropped.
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

	/**
	 * The profile this connection was opened from.
	 */
	public ConnectionId getProfile() {
		return connectionInfo;
	}

	/**
	 * The id of the profile this connection was opened from.
	 */
	public UUID getConnectionUuid() {
		return connectionInfo.getId();
	}

	/**
	 * The profile's name, or the server address(es) when the profile has none.
	 */
	public String getDisplayName() {
		final String profileName = connectionInfo.getName();
		// An empty profile name counts as no name.
		return profileName == null || profileName.isEmpty() ? name : profileName;
	}

	/**
	 * Identifies the server(s) this connection talks to.
	 */
	public String getServerKey() {
		return name;
	}

	/**
	 * Same as {@link #getDatabaseNames()}.
	 */
	public List<String> listDatabases() {
		return getDatabaseNames();
	}

	/**
	 * Same as {@link #isServerVersionAtLeast(ServerVersion)}.
	 */
	public boolean supportsVersion(ServerVersion version) {
		return isServerVersionAtLeast(version);
	}

	/**
	 * Connections keep no state shared between them (each reads its server's information itself),
	 * so there is nothing to reset before the tree selects a connection again.
	 */
	public static void resetSession() {
	}

	/**
	 * Same as {@link #getDisplayName()}.
	 */
	public String getConnectionName() {
		return getDisplayName();
	}

	/**
	 * The id of the profile this connection was opened from.
	 */
	public UUID getId() {
		return connectionInfo.getId();
	}

	/**
	 * The settings that apply to this connection's views (e.g. page size): profiles keep none of
	 * their own, so the application settings.
	 */
	public t3.utils.props.ResultSourceRegistry getSettings() {
		return t3.utils.props.ResultSourceRegistry.getInstance();
	}

	/**
	 * The user the connection is authenticated as (connectionStatus), with its roles and, on one
	 * more role, the privileges they grant; null without authentication.
	 */
	public t3.utils.auth.model.User getAuthInfo() {
		// showPrivileges makes the server include authenticatedUserPrivileges in authInfo.
		Document status = client.getDatabase("admin").runCommand(new Document("connectionStatus", 1).append("showPrivileges", true));
		t3.utils.auth.model.JsonField users = new t3.utils.auth.model.JsonField();
		t3.utils.auth.MongoUserManager.parseAuthInfo(status, users);
		if (users.getUsers().isEmpty()) {
			return null;
		}
		// The privileges are attached to the first user as an extra role with this name.
		t3.utils.auth.model.Role granted = new t3.utils.auth.model.Role("authenticatedUserPrivileges", null);
		granted.getPrivileges().addAll(t3.utils.auth.MongoUserManager.parsePrivileges(
				((Document) status.get("authInfo")).getList("authenticatedUserPrivileges", Document.class)));
		// Only the first user is returned, and any others are ignored.
		users.getUsers().get(0).addRole(granted);
		return users.getUsers().get(0);
	}

	/**
	 * True if the driver sees a replica set.
	 */
	public boolean isReplicaSet() {
		// The driver's current view of the cluster. While the deployment is still undiscovered its
		// type is UNKNOWN, so this gives false.
		return client.getClusterDescription().getType() == ClusterType.REPLICA_SET;
	}

	/**
	 * True for a connection to one member of another connection's deployment.
	 */
	public boolean hasParent() {
		return connectionInfo.getParentId() != null;
	}

	/**
	 * The servers of the deployment as the driver currently sees them.
	 */
	public List<ServerMember> getServers() {
		final List<ServerMember> servers = new ArrayList<>();
		// This is a snapshot, and later changes to the cluster do not update the list.
		client.getClusterDescription().getServerDescriptions().forEach(d -> servers.add(new ServerMember(d)));
		return servers;
	}

	/**
	 * The host and port of each server of the profile.
	 */
	public List<ProxyAddressModel> getAddresses() {
		final List<ProxyAddressModel> addresses = new ArrayList<>();
		for (final String server : connectionInfo.getServers()) {
			// ServerAddress splits "host:port" and uses the default port 27017 when none is given.
			final ServerAddress address = new ServerAddress(server);
			addresses.add(new ProxyAddressModel(address.getHost(), address.getPort()));
		}
		return addresses;
	}

	/**
	 * The connection's colour in the tree.
	 */
	public ConnectionColors getColorSetting() {
		return colors;
	}

	/**
	 * The colours of the connection's folders in the tree, per database and folder key.
	 */
	public ConnectionColors getColors() {
		return colors;
	}

	/** The database's label in tabs: "db (connection)"; without a connection the name alone. */
	public static String formatDatabaseLabel(Connection2 connection, String databaseName) {
		return t3.utils.RegexTranslator.format(databaseName, connection == null ? null : connection.getDisplayName());
	}

	/** The collection's label in tabs: its name. */
	public static String formatCollectionLabel(Connection2 connection, String databaseName, String collectionName) {
		return t3.utils.RegexTranslator.format(collectionName, null);
	}

	/** E.g. "local: shop.orders"; without a connection the namespace alone. */
	public static String describe(Connection2 connection, String databaseName, String collectionName) {
		return (connection == null ? "" : connection.getDisplayName() + ": ") + databaseName + "." + collectionName;
	}

	/** Whether the collection is a system collection ("system.*") or lies in a system database. */
	public static boolean isSystem(String databaseName, String collectionName) {
		// && binds tighter than ||, so every collection in admin, config or local counts as
		// system, even with a null collection name.
		return collectionName != null && collectionName.startsWith("system.")
				|| List.of("admin", "config", "local").contains(databaseName);
	}

	public UUID getUuid() {
		return getId();
	}

	/** The colours of the connection's tree objects, as getColors. */
	public ConnectionColors getColorRegistry() {
		return colors;
	}

	private List<Document> listCollectionInfos(String databaseName) {
		// Every call asks the server again, and nothing is cached.
		return client.getDatabase(databaseName).listCollections().into(new ArrayList<>());
	}

	private Document collectionInfo(String databaseName, String collectionName) {
		// Filters on the exact name. A missing collection gives null, which the callers below read
		// as false.
		return client.getDatabase(databaseName).listCollections().filter(new Document("name", collectionName)).first();
	}

	/**
	 * The names of the database's collections, sorted, without the system collections ("system.*");
	 * views only if asked for.
	 */
	public List<String> listCollections(String databaseName, boolean includeViews) {
		final List<String> names = new ArrayList<>();
		for (final Document info : listCollectionInfos(databaseName)) {
			final String name = info.getString("name");
			if (!name.startsWith("system.") && (includeViews || !"view".equals(info.getString("type"))))
				names.add(name);
		}
		// Natural String order, so uppercase names sort before lowercase ones.
		names.sort(null);
		return names;
	}

	/**
	 * The database's views, sorted by name.
	 */
	public List<ScalarArg> listViews(String databaseName) {
		final List<ScalarArg> views = new ArrayList<>();
		for (final Document info : listCollectionInfos(databaseName)) {
			if ("view".equals(info.getString("type")))
				views.add(new ScalarArg(info.getString("name"), info.get("options", new Document()).getString("viewOn")));
		}
		views.sort((a, b) -> a.name.compareTo(b.name));
		return views;
	}

	/**
	 * The names of the database's GridFS buckets (those with a "name.files" collection), sorted.
	 */
	public List<String> listBuckets(String databaseName) {
		final List<String> buckets = new ArrayList<>();
		for (final Document info : listCollectionInfos(databaseName)) {
			final String name = info.getString("name");
			// For example, fs.files gives fs. Only the files collection is checked.
			if (name.endsWith(".files"))
				buckets.add(name.substring(0, name.length() - ".files".length()));
		}
		buckets.sort(null);
		return buckets;
	}

	/**
	 * The names of the database's system collections ("system.*"), sorted.
	 */
	public List<String> listSystemCollections(String databaseName) {
		final List<String> names = new ArrayList<>();
		for (final Document info : listCollectionInfos(databaseName)) {
			if (info.getString("name").startsWith("system."))
				names.add(info.getString("name"));
		}
		names.sort(null);
		return names;
	}

	public boolean getCapped(String databaseName, String collectionName) {
		final Document info = collectionInfo(databaseName, collectionName);
		// A missing collection, or options without capped, gives false.
		return info != null && info.get("options", new Document()).getBoolean("capped", false);
	}

	public boolean isView(String databaseName, String collectionName) {
		final Document info = collectionInfo(databaseName, collectionName);
		return info != null && "view".equals(info.getString("type"));
	}

	public boolean getReadOnly(String databaseName, String collectionName) {
		final Document info = collectionInfo(databaseName, collectionName);
		// readOnly is read from the info subdocument, not from options.
		return info != null && info.get("info", new Document()).getBoolean("readOnly", false);
	}

	/** Told when the connection closes. */
	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	/** Reads the collection lists of the databases. */
	public t3.utils.connman.info.CollectionInfo.Metadata getMetadata() {
		return new t3.utils.connman.info.CollectionInfo.Metadata();
	}

	@Override
	public void close() {
		// closed is set before the client closes, so isConnected is false from the start of close.
		// Listeners are told only after the client has closed.
		closed = true;
		client.close();
		listeners.forEach(listener -> listener.onChanged(this));
	}
}
