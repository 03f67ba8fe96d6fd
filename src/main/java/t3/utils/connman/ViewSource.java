package t3.utils.connman;

import org.bson.Document;

/**
 * A view to copy: its connection, database and name. Its command creates a view of the same
 * collection, pipeline and collation; the copy names it.
 */
public class ViewSource implements CommandFactory {

	private final Connection2 connection;
	private final String database;
	private final String view;

	public ViewSource(Connection2 connection, String database, String view) {
		this.connection = connection;
		this.database = database;
		this.view = view;
	}

	/**
	 * {create: <name>, viewOn, pipeline, collation} of the view; "create" comes first, as a
	 * command's name must.
	 *
	 * @throws IllegalArgumentException when the database has no such view
	 */
	@Override
	public Document createCommand() {
		// The filter also requires type "view", so a plain collection of the same name counts as
		// not found.
		Document info = connection.getDatabase(database).listCollections().filter(new Document("name", view).append("type", "view")).first();
		if (info == null) {
			throw new IllegalArgumentException("View '" + view + "' not found in " + database);
		}
		// A listed view keeps viewOn, pipeline and any collation in its options.
		Document options = info.get("options", Document.class);
		Document command = new Document("create", view).append("viewOn", options.get("viewOn")).append("pipeline", options.get("pipeline"));
		// Collation is added only when the view has one, so a view without it is created without a
		// collation field instead of a null one.
		if (options.get("collation") != null) {
			command.append("collation", options.get("collation"));
		}
		return command;
	}
}
