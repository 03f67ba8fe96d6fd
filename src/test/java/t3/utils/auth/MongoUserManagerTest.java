package t3.utils.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.IdUtil;
import t3.utils.auth.model.JsonField;
import t3.utils.auth.model.ParseFrame;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Role;
import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;

class MongoUserManagerTest {

	private final MongoUserManager manager = new MongoUserManager();

	private static Consumer<Object> fail(CompletableFuture<?> future) {
		return e -> future.completeExceptionally((Throwable) e);
	}

	private static <T> T await(CompletableFuture<T> future) throws Exception {
		return future.get(20, TimeUnit.SECONDS);
	}

	private List<User> users(Connection2 conn) throws Exception {
		CompletableFuture<Object> loaded = new CompletableFuture<>();
		manager.getUsersAsync(conn, "shop", loaded::complete, fail(loaded), null);
		return ((JsonField) await(loaded)).getUsers();
	}

	private static List<String> roles(User user) {
		return user.getRoles().stream().map(r -> r.getName() + "@" + r.getDatabase() + ":" + r.getType())
				.collect(Collectors.toList());
	}

	private void save(Connection2 conn, User user) throws Exception {
		CompletableFuture<Object> done = new CompletableFuture<>();
		manager.applyUserChangesAsync(conn, "shop", user, user.getName(), done::complete, fail(done), null);
		await(done);
	}

	@Test
	void managesRolesAndUsers() throws Exception {
		MongoServer server = MongoStandInServer.start(0);
		try (Connection2 conn = new Connection2("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
			conn.getDatabase("shop").getCollection("orders").insertOne(new Document("item", 1));

			Role reporter = new Role("reporter", "shop");
			Privilege privilege = new Privilege(ParseFrame.forCollection("shop", "orders"));
			privilege.getActions().add(new Action("find"));
			privilege.getActions().add(new Action("insert"));
			reporter.getPrivileges().add(privilege);
			CompletableFuture<Object> created = new CompletableFuture<>();
			manager.createRoleAsync(conn, reporter, created::complete,
					(msg, e) -> created.completeExceptionally((Throwable) e), null);
			await(created);

			CompletableFuture<Object> loaded = new CompletableFuture<>();
			manager.getRolesAsync(conn, "shop", false, true, loaded::complete, fail(loaded));
			List<Role> roles = (List<Role>) await(loaded);
			assertEquals(1, roles.size());
			assertEquals(IdUtil.USER, roles.get(0).getType());
			Privilege read = roles.get(0).getPrivileges().get(0);
			assertEquals("shop/orders", read.getResource().getDatabase() + "/" + read.getResource().getCollection());
			assertEquals(List.of(new Action("find"), new Action("insert")), read.getActions());
			assertEquals("Query documents of a collection", read.getActions().get(0).getDescription());
			assertTrue(manager.getAvailablePrivilegeActions(conn).contains(new Action("listIndexes")));

			User ann = new User("ann", "shop");
			ann.setPassword("secret");
			ann.setCustomData(new BsonEntry());
			ann.addRole(new Role("read", "shop"));
			CompletableFuture<Object> added = new CompletableFuture<>();
			manager.createUserAsync(conn, "shop", ann, added::complete, fail(added), null);
			await(added);
			assertEquals(List.of("read@shop:BUILTIN"), roles(users(conn).get(0)));

			ann.addRole(new Role("reporter", "shop"));
			save(conn, ann);
			assertEquals(List.of("read@shop:BUILTIN", "reporter@shop:USER"), roles(users(conn).get(0)));
			ann.setRoles(List.of(new Role("reporter", "shop")));
			save(conn, ann);
			assertEquals(List.of("reporter@shop:USER"), roles(users(conn).get(0)));

			// a rename to a name that is taken fails and keeps the user
			User cy = new User("cy", "shop");
			cy.setCustomData(new BsonEntry());
			CompletableFuture<Object> taken = new CompletableFuture<>();
			manager.createUserAsync(conn, "shop", cy, taken::complete, fail(taken), null);
			await(taken);
			CompletableFuture<Object> renamed = new CompletableFuture<>();
			manager.applyUserChangesAsync(conn, "shop", cy, "ann", renamed::complete, fail(renamed), null);
			assertThrows(ExecutionException.class, () -> await(renamed));
			assertEquals(List.of("ann", "cy"), users(conn).stream().map(User::getName).sorted().toList());

			CompletableFuture<Object> dropped = new CompletableFuture<>();
			manager.dropUsersAsync(conn, "shop", List.of("ann", "bob", "cy"), dropped::complete, null, null);
			assertEquals(1, ((List<?>) await(dropped)).size(), "bob does not exist");
			assertEquals(List.of(), users(conn));
		} finally {
			server.shutdownNow();
		}
	}
}
