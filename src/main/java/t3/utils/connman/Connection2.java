package t3.utils.connman;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.util.Arrays;

import org.bson.Document;

import t3.utils.connman.version.ServerVersion;

/**
 * An open connection to a MongoDB server, made from a connection string.
 */
public class Connection2 implements AutoCloseable {

	private final MongoClient client;
	private Document serverInfo;

	public Connection2(String connectionString) {
		this.client = MongoClients.create(connectionString);
	}

	public MongoDatabase getDatabase(String name) {
		return client.getDatabase(name);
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

	@Override
	public void close() {
		client.close();
	}
}
