package t3.utils.connman;

import java.util.List;

/**
 * The views to copy: their connection and database, and their names.
 */
public class ViewSource {

	private final Connection2 connection;
	private final String database;
	private final List<String> views;

	public ViewSource(Connection2 connection, String database, List<String> views) {
		this.connection = connection;
		this.database = database;
		this.views = views;
	}

	public Connection2 getConnection() {
		return connection;
	}

	public String getDatabase() {
		return database;
	}

	public List<String> getViews() {
		return views;
	}
}
