/*
 * Reads the view's entry from listCollections and rebuilds CreateViewOptions, using any collation
 * parsed by OptionsCodec. It then creates a view named newName over the same viewOn source and
 * pipeline, and drops the old view.
 */
package t3.eldanex.mongodb.app;

import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.CreateViewOptions;
import java.util.ArrayList;
import java.util.List;
import org.bson.Document;
import t3.utils.OptionsCodec;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;

/**
 * Renames a view: MongoDB cannot rename views, so a view with the new name and the same
 * source, pipeline and collation is created and the old one dropped.
 */
class RenameViewTask extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final ImportJob database;
	final ImportRequest view;
	final String newName;

	RenameViewTask(final AppController controller, final Connection2 connection, final ImportJob database, final ImportRequest view, final String newName) {
		this.controller = controller;
		this.connection = connection;
		this.database = database;
		this.view = view;
		this.newName = newName;
	}

	@Override
	public void run() {
		final MongoDatabase db = connection.getDatabase(database.getName());
		// The filter on name yields the one matching entry or null; null means no collection or
		// view of that name exists.
		final Document info = db.listCollections().filter(new Document("name", view.getName())).first();
		if (info == null) {
			throw new IllegalStateException("View '" + view.getName() + "' not found");
		}
		final Document options = info.get("options", new Document());
		final CreateViewOptions viewOptions = new CreateViewOptions();
		// A collation is set only when options holds a Document under that key; otherwise the new
		// view is created without one.
		if (options.get("collation") instanceof Document collation) {
			try {
				viewOptions.collation(OptionsCodec.parseCollation(collation));
			} catch (final t3.utils.OptionsParseException e) {
				// A parse failure stops the task before any view is created, so the old view stays
				// as it was.
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		// A missing pipeline becomes an empty list, so the new view passes its source through
		// unchanged.
		final List<Document> pipeline = options.getList("pipeline", Document.class, new ArrayList<>());
		db.createView(newName, options.getString("viewOn"), pipeline, viewOptions);
		// The drop comes after the create. If createView throws, the old view remains; if the drop
		// throws, both views exist.
		db.getCollection(view.getName()).drop();
	}
}
