package app.utils.docsview;

import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.AppFeature;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.utils.bson.DocumentConverter;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.props.ResultSource;

class LiveCollectionViewTest {

	@Test
	void loadsTheFirstPageAndPagesForwardToTheEnd() {
		MongoServer server = MongoStandInServer.start(0);
		Display display = new Display();
		// The connection is closed by try-with-resources before the finally block disposes the
		// display and stops the server.
		try (Connection2 connection = new Connection2(uri(server))) {
			List<Document> documents = new ArrayList<>();
			// The ids run from 0 to 119, so an _id equals the document's position in the sort.
			for (int i = 0; i < 120; i++) {
				documents.add(new Document("_id", i));
			}
			connection.getDatabase("shop").getCollection("items").insertMany(documents);
			// A dynamic proxy answers every callback method with null, so the view's notifications
			// reach no listener.
			ConnectionCallbackBase callbacks = (ConnectionCallbackBase) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {ConnectionCallbackBase.class}, (proxy, method, args) -> null);
			Shell shell = new Shell(display);
			LiveCollectionView view = new LiveCollectionView(shell, () -> "test", callbacks, connection, ResultSource.TABLE_VIEW,
					AppFeature.COLLECTION_TAB);
			// The page size comes from the view, so the counts below hold for whatever size it
			// uses.
			int pageSize = view.pageSize;

			view.loadQuery(connection, CollectionRef.create(connection, "shop", "items").sort(new Document("_id", 1)));
			waitFor(() -> view.currentResults != null);
			assertEquals(List.of(0, pageSize - 1), firstAndLastId(view));
			assertFalse(view.isLastPage());

			// Forward page by page from the open cursor until the last document.
			int pages = 1;
			while (!view.isLastPage()) {
				// Each request starts one page past the current offset, for example 0, then
				// pageSize, then 2 × pageSize.
				int from = view.getCurrentOffset() + pageSize;
				view.requestRange(from, pageSize);
				// Both conditions are needed. The offset alone could move before the page's
				// documents are in place.
				waitFor(() -> !view.busy && view.getCurrentOffset() == from);
				assertEquals(from, idOf(view.currentResults.getDocuments().get(0)));
				pages++;
			}
			// Ceiling division gives the number of pages. With a page size of 50, (120 + 49) / 50
			// = 3, and the last page holds ids 100 to 119.
			assertEquals((120 + pageSize - 1) / pageSize, pages);
			assertEquals(119, firstAndLastId(view).get(1));
			assertTrue(view.getStatusMessage().endsWith(" of 120"));
		} finally {
			display.dispose();
			server.shutdownNow();
		}
	}

	private static List<Integer> firstAndLastId(LiveCollectionView view) {
		List<BsonEntry> shown = view.currentResults.getDocuments();
		return List.of(idOf(shown.get(0)), idOf(shown.get(shown.size() - 1)));
	}

	private static int idOf(BsonEntry document) {
		return DocumentConverter.convert(document).getInteger("_id");
	}
}
