package t3.utils.mongo.transfer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.ReplaceOptions;

import app.utils.NamedThread;
import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ExportOptionType;
import t3.utils.layout.LayoutUtils;
import t3.utils.mongo.copy.CollectionCopier;
import t3.utils.props.ResultSourceRegistry;

/**
 * Moves data between collections and connections: copies a collection, with or without its
 * indexes, in the background and reports the outcome to the listener on the UI thread.
 */
public class DataTransferManager implements CollectionCopier {

	private final ResultSourceRegistry settings;
	private final ConnectionManager connectionManager;
	private final Supplier<Shell> shell;

	public DataTransferManager(final ResultSourceRegistry settings, final ConnectionManager connectionManager,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.connectionManager = connectionManager;
		this.shell = shell;
	}

	@Override
	public DocQuery copyCollection(final Connection2 fromConn, final String fromDb, final String fromColl,
			final CopyListener listener, final Connection2 toConn, final String toDb, final String toColl,
			final ExportOptionType exportOption, final boolean copyIndexes, final boolean overwriteToCollection,
			final boolean dropIndexesBeforeCopy) {
		final DocQuery run = new DocQuery();
		new NamedThread(() -> {
			final String title = "Copy Collection";
			try {
				final long count = copy(fromConn.getDatabase(fromDb).getCollection(fromColl),
						toConn.getDatabase(toDb).getCollection(toColl), exportOption, copyIndexes,
						overwriteToCollection, dropIndexesBeforeCopy);
				LayoutUtils.runOnUiThread(() -> {
					if (listener.isActive(run)) {
						listener.onResult(title, count + " documents copied to " + toDb + "." + toColl);
					}
				});
			} catch (final RuntimeException e) {
				LayoutUtils.runOnUiThread(() -> {
					if (listener.isActive(run)) {
						listener.onError(title, e);
					}
				});
			}
		}, "DataTransferManager::copyCollection").start();
		return run;
	}

	private static long copy(final MongoCollection<Document> source, final MongoCollection<Document> target,
			final ExportOptionType exportOption, final boolean copyIndexes, final boolean overwriteToCollection,
			final boolean dropIndexesBeforeCopy) {
		if (overwriteToCollection) {
			target.drop();
		} else if (dropIndexesBeforeCopy) {
			target.dropIndexes();
		}
		long count = 0;
		for (final Document doc : source.find()) {
			if (exportOption == ExportOptionType.OVERWRITE_EXISTING) {
				target.replaceOne(new Document("_id", doc.get("_id")), doc, new ReplaceOptions().upsert(true));
			} else {
				if (target.countDocuments(new Document("_id", doc.get("_id"))) > 0) {
					doc.remove("_id");
				}
				target.insertOne(doc);
			}
			count++;
		}
		if (copyIndexes) {
			final List<Document> indexes = source.listIndexes().into(new ArrayList<>());
			for (final Document index : indexes) {
				if (!"_id_".equals(index.getString("name"))) {
					target.createIndex((Document) index.get("key"), new IndexOptions().name(index.getString("name"))
							.unique(index.getBoolean("unique", false)).sparse(index.getBoolean("sparse", false)));
				}
			}
		}
		return count;
	}
}
