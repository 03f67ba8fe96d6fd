package t3.core.cache.source.db;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.utils.AppPaths;

/**
 * The embedded SQL databases (SQLite files) of Collection History, one per pool name, in the
 * "history" folder of the data directory; each is opened once and shared.
 */
public class StoreFactory {

	/**
	 * There is one instance per name for the whole process, so every session on a file shares its
	 * connection and its lock.
	 */
	private static final Map<String, StoreFactory> POOLS = new ConcurrentHashMap<>();

	private final Path file;
	private Connection connection;

	private StoreFactory(Path file) {
		this.file = file;
	}

	public static StoreFactory open(String name) {
		// This only builds the instance; the file is opened on the first connection() call. For
		// example, the name x maps to history/x.db in the data directory.
		return POOLS.computeIfAbsent(name, n -> new StoreFactory(AppPaths.getDataDirectory().resolve("history").resolve(n + ".db")));
	}

	/**
	 * Like {@link #open}, but gives up when the database cannot be opened within the time (e.g. a
	 * long run of another session holds it).
	 */
	public static StoreFactory openWithTimeout(String name, long timeout, TimeUnit unit) throws TimeoutException, SQLException {
		StoreFactory pool = open(name);
		// connection() synchronizes on the same object StoreSession.call locks. It blocks while
		// another session's run holds it, and the async task lets the caller stop waiting.
		CompletableFuture<StoreFactory> opened = CompletableFuture.supplyAsync(() -> {
			try {
				pool.connection();
				return pool;
			} catch (SQLException e) {
				throw new CompletionException(e);
			}
		});
		try {
			return opened.get(timeout, unit);
		} catch (ExecutionException e) {
			// The SQLException thrown inside the task is unwrapped, so callers see it as
			// connection() threw it.
			throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : new SQLException(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new SQLException(e);
		}
	}

	/** The open connection to the database file, made (with its folder) on first use. */
	public synchronized Connection connection() throws SQLException {
		// A closed connection is replaced, so a closed database opens again on next use.
		if (connection == null || connection.isClosed()) {
			try {
				Files.createDirectories(file.getParent());
			} catch (java.io.IOException e) {
				throw new SQLException("Cannot create " + file.getParent(), e);
			}
			connection = DriverManager.getConnection("jdbc:sqlite:" + file);
		}
		return connection;
	}
}
