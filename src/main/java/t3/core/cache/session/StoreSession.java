package t3.core.cache.session;

import java.sql.Connection;
import java.sql.SQLException;

import t3.core.cache.source.db.StoreFactory;

/**
 * Runs the stores' work on one database, each run in a transaction of its own; runs on the same
 * database (from any session) take turns.
 */
public class StoreSession {

	@FunctionalInterface
	public interface Work {
		void run() throws SQLException;
	}

	@FunctionalInterface
	public interface Query<T> {
		T call() throws SQLException;
	}

	private final StoreFactory database;

	public StoreSession(StoreFactory database) {
		this.database = database;
	}

	public void run(Work work) throws SQLException {
		call(() -> {
			work.run();
			return null;
		});
	}

	/**
	 * Commits when the query returns, rolls back when it throws.
	 */
	public <T> T call(Query<T> query) throws SQLException {
		// This locks the StoreFactory that open shares per pool name. Runs from different sessions
		// on the same file therefore never overlap their transactions.
		synchronized (database) {
			Connection connection = database.connection();
			connection.setAutoCommit(false);
			try {
				T result = query.call();
				connection.commit();
				return result;
			} catch (SQLException | RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				// Autocommit is restored even after a failure, so statements run outside call
				// commit at once.
				connection.setAutoCommit(true);
			}
		}
	}

	/** Opens the database again if it was closed, for work outside {@link #call}. */
	public void ensureReady() throws SQLException {
		database.connection();
	}

	public Connection getConnection() throws SQLException {
		return database.connection();
	}

	/**
	 * This is the same object call locks on. SqlStore takes it for each statement, so single
	 * statements wait for a running transaction.
	 */
	public Object getLock() {
		return database;
	}
}
