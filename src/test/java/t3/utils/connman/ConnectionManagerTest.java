package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.connman.e.CachedConnectionProvider;
import t3.utils.connman.e.ConnectTask;
import t3.utils.connman.e.ConnectionProviders;
import t3.utils.connman.e.Connector;
import t3.utils.connman.model.ProxyAddressModel;

class ConnectionManagerTest {

	@TempDir
	Path dir;

	private MongoServer server;
	private ConnectionManager manager;
	private ConnectionId profile;

	@BeforeEach
	void start() {
		server = MongoStandInServer.start(0);
		manager = new ConnectionManager(new ConnectionStore(dir.resolve("connections.json")),
				new CredentialStore(dir.resolve("credentials.properties")));
		profile = new ConnectionId();
		profile.setName("local");
		profile.setServers(List.of("127.0.0.1:" + server.getLocalAddress().getPort()));
		manager.getConnectionStore().save(profile);
	}

	@AfterEach
	void stop() {
		manager.closeAll();
		server.shutdownNow();
	}

	@Test
	void profileIsSavedAndReadBackFromDisk() {
		profile.setClusterType(ClusterType.REPLICA_SET);
		profile.setReplicaSetName("rs0");
		profile.setMechanism(AuthMechanism.LDAP);
		profile.setUserName("carol");
		profile.setReadOnly(true);
		EnableState state = profile.getEnableState();
		state.enableAlwaysForUpdate();
		profile.setEnableState(state);
		profile.setPassword("not on disk");
		manager.getConnectionStore().save(profile);

		ConnectionId read = new ConnectionStore(dir.resolve("connections.json")).get(profile.getId());
		assertEquals("local", read.getName());
		assertEquals(ClusterType.REPLICA_SET, read.getClusterType());
		assertEquals("rs0", read.getReplicaSetName());
		assertEquals("[LDAP] carol", t3.utils.connman.d.AuthDescriptions.describe(read));
		assertTrue(read.isReadOnly());
		assertTrue(read.getEnableState().isAlwaysUpdateEnabled());
		assertFalse(read.getEnableState().isAlwaysDeletionEnabled());
		assertNull(read.getPassword());
	}

	@Test
	void connectByProfileIdAndDisconnect() throws ConnectionException {
		assertNull(manager.getConnection(profile.getId(), false));
		Connection2 connection = manager.getConnection(profile.getId(), true);
		assertNotNull(connection);
		connection.getDatabase("db").getCollection("c").insertOne(new Document("a", 1));
		assertSame(connection, manager.getConnection(profile.getId(), false));
		assertTrue(manager.getRecentConnections().contains(profile));

		manager.closeConnection(connection);
		assertFalse(connection.isConnected());
		assertNull(manager.getConnection(profile.getId(), false));

		ProxyAddressModel member = new ProxyAddressModel();
		member.setHost("127.0.0.1");
		member.setPort(server.getLocalAddress().getPort());
		ConnectionId memberProfile = profile.forAddress(member);
		assertEquals(profile.getId(), memberProfile.getParentId());
		assertTrue(manager.connect(memberProfile).isConnected());
	}

	@Test
	void kerberosLoginTakesTheCachedPasswordAndFailsWithoutKdc() {
		profile.setMechanism(AuthMechanism.KERBEROS);
		profile.setUserName("alice@EXAMPLE.COM");
		profile.setPassword("secret");
		ConnectionException e = assertThrows(ConnectionException.class, () -> manager.connect(profile));
		Throwable cause = e;
		while (cause != null && !(cause instanceof LoginException)) {
			cause = cause.getCause();
		}
		assertNotNull(cause, "the JAAS Kerberos login ran");
		assertTrue(manager.getConnections().isEmpty());
	}

	@Test
	void sharedConnectionIsClosedOnlyAfterTheLastRelease() throws Exception {
		CachedConnectionProvider provider = ConnectionProviders.createProvider(profile, new ConnectTask(manager));
		Connection2 first = provider.getConnection();
		assertSame(first, provider.getConnection());

		provider.release();
		assertTrue(first.isConnected());
		provider.release();
		for (int i = 0; i < 100 && first.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(first.isConnected());
		assertThrows(IllegalStateException.class, provider::release);

		// a connect that failed is tried again on the next use
		AtomicInteger attempts = new AtomicInteger();
		Connector connectTask = new ConnectTask(manager);
		CachedConnectionProvider retrying = ConnectionProviders.createProvider(profile, id -> {
			if (attempts.incrementAndGet() == 1) {
				throw new IOException("not yet");
			}
			return connectTask.connect(id);
		});
		assertThrows(ConnectionException.class, retrying::getConnection);
		assertTrue(retrying.getConnection().isConnected());
		retrying.release();
	}

	@Test
	void anUnreadableConnectionsFileIsKeptAsideWhenAProfileIsSaved() throws Exception {
		Path file = dir.resolve("broken.json");
		Files.writeString(file, "not json");
		new ConnectionStore(file).save(profile);
		assertEquals("not json", Files.readString(dir.resolve("broken.json.unreadable")));
		assertEquals("local", new ConnectionStore(file).get(profile.getId()).getName());
	}
}
