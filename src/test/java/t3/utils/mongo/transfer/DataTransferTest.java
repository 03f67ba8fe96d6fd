package t3.utils.mongo.transfer;

import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.ValidationOptions;

import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ExportOptionType;
import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.sink.StringTarget;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.units.ExportUnit;
import t3.utils.importer.ImportController;

/** Exports, imports and copies run as jobs of the transfer manager against the stand-in server. */
class DataTransferTest {

	private MongoServer server;
	private Connection2 connection;
	private MongoDatabase db;
	private Display display;
	private final DataTransferManager transfers = new DataTransferManager(null, null, null);
	private final AtomicReference<Object> outcome = new AtomicReference<>();
	/** The status as the observer heard it on completion. */
	private final AtomicReference<String> status = new AtomicReference<>();

	@BeforeEach
	void start() throws Exception {
		server = MongoStandInServer.start(0);
		connection = ConnectionManager.getInstance().connect(ConnectionId.fromUri(uri(server)));
		db = connection.getDatabase("shop");
		display = Display.getDefault();
	}

	@AfterEach
	void stop() {
		connection.close();
		server.shutdownNow();
		display.dispose();
	}

	@Test
	void exportedJsonAndCsvImportBackAsTheSameDocuments() throws Exception {
		db.getCollection("orders").insertOne(new Document("_id", new ObjectId()).append("n", 1).append("d", 2.5).append("l", 5000000000L)
				.append("s", "a,b \"q\"").append("zip", "01234").append("t", new Date(0)).append("tags", List.of(1, "x")).append("sub", new Document("x", 1)));
		for (final ExportFormat format : new ExportFormat[] { ExportFormat.JSON, ExportFormat.CSV }) {
			final ExportUnit unit = new ExportUnit(new CollectionSource(connection.getId(), "shop", "orders"));
			unit.setFormat(format);
			unit.getCsvOptions().csvPreset = "Custom";
			unit.getCsvOptions().delimiter = ';';
			final StringTarget text = new StringTarget();
			unit.getTarget().setTarget(text);
			outcome.set(null);
			// a copy of the unit exports with the same options
			transfers.run("Export", format.name(), unit.copy().createPipeline(null), observer());
			waitFor(() -> outcome.get() != null);
			assertEquals("1 document(s) exported to to string.", status.get());
			final ImportController importer = new ImportController(connection, "shop", format.name());
			importer.setText(text.getValue());
			importer.setCsv(format == ExportFormat.CSV ? unit.getCsvOptions() : null);
			outcome.set(null);
			importer.run(transfers, observer());
			waitFor(() -> outcome.get() != null);
			assertEquals(documents("orders"), documents(format.name()), format.name());
		}
	}

	@Test
	void filesImportOneAfterAnotherAndOnlyTheLastReportsItsEnd() throws Exception {
		final java.nio.file.Path first = java.nio.file.Files.writeString(java.nio.file.Files.createTempFile("a", ".json"), "{_id: 1}\n{_id: 2}");
		final java.nio.file.Path second = java.nio.file.Files.writeString(java.nio.file.Files.createTempFile("b", ".json"), "{_id: 3}");
		final ImportController importer = new ImportController(connection, "shop", "files");
		importer.setFiles(List.of(first, second));
		importer.run(transfers, observer());
		waitFor(() -> outcome.get() != null);
		assertEquals(1, ((ImportEvent) outcome.get()).getInsertedCount());
		assertEquals(3, documents("files").size());
	}

	@Test
	void cancellingTheJobStopsTheTransfer() {
		final AtomicReference<t3.utils.jobs.CodeResult> job = new AtomicReference<>();
		final ImportObserver observer = observer();
		job.set(transfers.run("Import", "many", t3.utils.importer.ImportPipes.createPipeline("{a: 1}\n".repeat(20000), connection, "shop", "many",
				ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH), new t3.utils.export.job.GuardedCallbacks(new ImportObserver() {
					@Override
					public void complete(final ImportEvent stats) {
						observer.complete(stats);
					}

					@Override
					public void cancelled(final ImportEvent stats) {
						observer.cancelled(stats);
					}

					@Override
					public void error(final ImportEvent stats, final Throwable throwable) {
						observer.error(stats, throwable);
					}

					@Override
					public void progress(final long progress, final long total) {
						if (job.get() != null) {
							transfers.getJobs().cancel(job.get());
						}
					}
				})));
		waitFor(() -> outcome.get() != null);
		assertEquals("cancelled", outcome.get());
		assertTrue(documents("many").size() < 20000);
	}

	@Test
	void brokenJsonIsReportedReadablyAndTheTargetItMadeIsDropped() {
		final ImportController importer = new ImportController(connection, "shop", "broken");
		importer.setText("{a: 1}\n{b: 2, c: [1, 2}\n{d: 4}");
		final DocQuery[] stage = { null };
		stage[0] = importer.validate(listener(stage));
		waitFor(() -> outcome.get() != null);
		assertTrue(((Throwable) outcome.get()).getMessage().startsWith("JSON parse error at position 22:\nUnexpected '}'"), outcome.get().toString());
		importer.setText("{a: 1}\n" + "{b: 1}\n".repeat(1000) + "{c: [1}");
		outcome.set(null);
		importer.run(transfers, observer());
		waitFor(() -> outcome.get() != null);
		assertTrue(outcome.get() instanceof Throwable error && error.getMessage().contains("JSON parse error at position 7013"));
		assertFalse(connection.listCollections("shop", true).contains("broken"));
	}

	@Test
	void copyKeepsOptionsValidatorAndIndexesAndDropsTheTargetFirst() {
		db.createCollection("log", new CreateCollectionOptions().capped(true).sizeInBytes(4096).maxDocuments(10)
				.validationOptions(new ValidationOptions().validator(new Document("n", new Document("$gte", 0)))));
		db.getCollection("log").insertMany(List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2)));
		db.getCollection("log").createIndex(new Document("n", -1), new IndexOptions().name("by_n").unique(true));
		db.getCollection("copy").insertOne(new Document("_id", 9));
		final DocQuery[] run = { null };
		run[0] = transfers.copyCollection(connection, "shop", "log", listener(run), connection, "shop", "copy",
				ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH, true, true, false);
		waitFor(() -> outcome.get() != null);
		assertEquals("2 document(s) copied to shop.copy", outcome.get());
		assertEquals(documents("log"), documents("copy"));
		final Document options = db.listCollections().filter(new Document("name", "copy")).first().get("options", Document.class);
		assertEquals(true, options.get("capped"));
		assertEquals(10, ((Number) options.get("max")).intValue());
		assertEquals(new Document("n", new Document("$gte", 0)), options.get("validator"));
		assertTrue(db.getCollection("copy").listIndexes().into(new ArrayList<>()).stream()
				.anyMatch(index -> "by_n".equals(index.getString("name")) && index.getBoolean("unique", false)));

		db.createView("big", "log", List.of(new Document("$match", new Document("n", new Document("$gt", 1)))));
		outcome.set(null);
		run[0] = new app.utils.docsview.MongoDocsController(transfers).copyViews(new t3.utils.connman.ViewSource(connection, "shop", "big"),
				listener(run), connection, "shop", "big2");
		waitFor(() -> outcome.get() != null);
		assertEquals("1 view copied.", outcome.get());
		assertEquals(List.of(new Document("_id", 2).append("n", 2)), documents("big2"));
	}

	/** Keeps the message, or the error, of the run it follows. */
	private CopyListener listener(final DocQuery[] run) {
		return new CopyListener() {
			@Override
			public boolean isActive(final DocQuery query) {
				return query == run[0];
			}

			@Override
			public void onError(final String title, final Throwable error) {
				outcome.set(error);
			}

			@Override
			public void onResult(final String title, final String message) {
				outcome.set(message);
			}
		};
	}

	private List<Document> documents(final String collection) {
		return db.getCollection(collection).find().into(new ArrayList<>());
	}

	/** Keeps the outcome: the stats on completion, the error on failure. */
	private ImportObserver observer() {
		return new ImportObserver() {
			@Override
			public void complete(final ImportEvent stats) {
				status.set(stats.getStatus());
				outcome.set(stats);
			}

			@Override
			public void cancelled(final ImportEvent stats) {
				outcome.set("cancelled");
			}

			@Override
			public void error(final ImportEvent stats, final Throwable throwable) {
				outcome.set(throwable);
			}
		};
	}
}
