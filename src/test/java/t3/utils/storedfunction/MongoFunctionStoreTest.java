/*
 * Runs MongoFunctionStore against an in-process MongoServer that MongoStandInServer starts on port
 * 0, so the system picks a free port, which is then read back. One set of functions goes through a
 * rejected save, asynchronous and blocking saves, listing, renaming, reading the source and
 * deleting. The asynchronous calls answer through callbacks, so each is bridged to a
 * CompletableFuture and awaited before the next step, which keeps the steps in order. The server
 * is shut down in finally, after try-with-resources has closed the connection.
 */
package t3.utils.storedfunction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.connman.Connection2;

class MongoFunctionStoreTest {

	/**
	 * Turns the store's error callback into a failed future; the value handed over must be a
	 * Throwable for the cast.
	 */
	private static Consumer<Object> fail(CompletableFuture<?> future) {
		return e -> future.completeExceptionally((Throwable) e);
	}

	/**
	 * Bounds each wait, so a callback that never fires fails the test after 20 seconds instead of
	 * hanging it; a failed future is rethrown as an ExecutionException.
	 */
	private static <T> T await(CompletableFuture<T> future) throws Exception {
		return future.get(20, TimeUnit.SECONDS);
	}

	@Test
	void savesListsRenamesAndDeletesFunctions() throws Exception {
		MongoServer server = MongoStandInServer.start(0);
		InetSocketAddress address = server.getLocalAddress();
		try (Connection2 conn = new Connection2("mongodb://127.0.0.1:" + address.getPort())) {
			MongoFunctionStore store = new MongoFunctionStore();

			IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
					() -> store.saveFunction(conn, "db", "bad", "function (x) {\n  return x +;\n}", null));
			assertTrue(error.getMessage().startsWith("Invalid javascript code"), error.getMessage());
			assertTrue(error.getMessage().contains("Errors detected at line(s): 2"), error.getMessage());

			CompletableFuture<Object> saved = new CompletableFuture<>();
			store.saveFunctionAsync(conn, "db", "add", "function (x, y) { return x + y; }", saved::complete,
					fail(saved));
			assertEquals(true, await(saved));
			// The first save of inc succeeds even though the overwrite check answers false, since
			// there is nothing to overwrite yet.
			assertTrue(store.saveFunction(conn, "db", "inc", "function (x) { return x + 1; }", () -> false));
			// an existing function is only overwritten when the check allows it
			assertEquals(false, store.saveFunction(conn, "db", "inc", "function (x) { return x; }", () -> false));

			CompletableFuture<Object> listed = new CompletableFuture<>();
			store.listFunctions(conn, "db", (names, time) -> listed.complete(names), fail(listed));
			// Both names are expected, in this order.
			assertEquals(List.of("add", "inc"), await(listed));

			CompletableFuture<Object> renamed = new CompletableFuture<>();
			store.renameFunction(conn, "db", "add", "sum", null, renamed::complete, fail(renamed));
			assertEquals(true, await(renamed));
			CompletableFuture<Object> source = new CompletableFuture<>();
			store.getFunction(conn, "db", "sum", source::complete, fail(source));
			assertEquals("function (x, y) { return x + y; }", await(source));

			CompletableFuture<Object> deleted = new CompletableFuture<>();
			// Deleting both remaining functions must leave the listing below empty.
			store.deleteFunctions(conn, "db", List.of("sum", "inc"), () -> deleted.complete(null),
					fail(deleted));
			await(deleted);
			CompletableFuture<Object> empty = new CompletableFuture<>();
			store.listFunctions(conn, "db", (names, time) -> empty.complete(names), fail(empty));
			assertEquals(List.of(), await(empty));
		} finally {
			server.shutdownNow();
		}
	}
}
