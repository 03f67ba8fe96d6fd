/*
 * Two tests of the query profiler. The first opens the profiler for a database on a local test
 * server and checks its starting flags and state. It saves and restores the panel, switches
 * profiling on through the confirmation dialogs, pages through the recorded finds, and switches
 * profiling off again. The second, without a server, maps command errors from the profile command
 * to profiling error codes and maps a user's privileges to the actions the profiler allows. The
 * helpers fake a failing database, fake an authenticated user and drive the radio buttons.
 */
package t3.eldanex.gui.profiler;

import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoCommandException;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.ToolbarFeature;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.gui.profiler.model.ProfilingError;
import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.util.CodeResult;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.AppContext;
import t3.utils.attributes.StateTree;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.ParseFrame;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Role;
import t3.utils.auth.model.User;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;

/**
 * The toolbar opens the profiler of the selected database, and a saved one is restored; it reads, switches and browses
 * the database's profiling.
 */
class ProfilerPanelTest {

	@Test
	void theProfilerSwitchesProfilingOnBrowsesItsDataAndSwitchesItOff() {
		final MongoServer server = MongoStandInServer.start(0);
		final String uri = uri(server);
		final MongoClient client = MongoClients.create(uri);
		final MongoDatabase db = client.getDatabase("shop");
		db.getCollection("orders").insertOne(new Document("_id", 1));
		final AppWindow window = ClientApp.start(Display.getDefault());
		try {
			window.getNavigator().getTreeViewer().setSelection(new StructuredSelection(connect(window, uri).findDatabase("shop")));
			// The feature must be allowed before its toolbar entry is opened.
			assertTrue(AppContext.isAllowed(window.getShell(), AppFeature.QUERY_PROFILER));
			window.openItem(ToolbarFeature.QUERY_PROFILER);
			final ProfilerPanel panel = (ProfilerPanel) window.getTabFolder().getSelection().getControl();
			// Against this server the panel allows every profiler action.
			assertEquals(CodeResult.ALL_ACTIONS, panel.profilerFlags);
			// Profiling starts off: the status area is disabled and the Off radio is selected.
			assertFalse(panel.profilingStatus.isEnabled());
			assertTrue(panel.offButton.getSelection());
			final ProfilerPanel restored = (ProfilerPanel) StateTree.fromRecord(StateTree.toRecord(panel.getState()))
					.createHolder(window.getContext());
			assertEquals("shop", restored.databaseName);
			// The restored panel shares the original's connection object instead of opening its
			// own.
			assertSame(panel.connectionHolder.getConnection(), restored.connectionHolder.getConnection());
			// Disposed straight away, so only the original panel stays open for the rest of the
			// test.
			restored.dispose();

			click(panel, panel.onButton, "Enabling database profiler", "Cancel");
			// profile: -1 only reads the current level, which "was" reports; Cancel left it at 0.
			assertEquals(0, db.runCommand(new Document("profile", -1)).get("was"));
			assertTrue(panel.offButton.getSelection());
			click(panel, panel.onButton, "Enabling database profiler", "OK");
			// After OK the level is 1.
			assertEquals(1, db.runCommand(new Document("profile", -1)).get("was"));
			assertTrue(panel.profilingStatus.isEnabled());

			// the stand-in's queries are faster than the default filter's 100 ms: profile every find
			panel.service.setProfilingEnabled(panel.connectionHolder.getConnection(), "shop", new Document("op", "query"), true);
			for (int i = 0; i < 3; i++) {
				db.getCollection("orders").find(new Document("_id", i)).first();
			}
			// A page size of 2 splits the three recorded finds over two pages.
			panel.queryRunner.setPageSize(2);
			panel.refreshResults();
			// Waits for both the entry list and the grouped summary, which load separately.
			waitFor(() -> !panel.queryRunner.isRunning() && !panel.filterPanel.isRunning() && panel.queryRunner.getCurrentPage().getDocuments().size() == 2);
			final var group = panel.filterPanel.getCurrentPage().getDocuments().get(0);
			// The summary's first row groups the three finds by namespace.
			assertEquals(new Document("_id", "shop.orders").append("operations", 3), project(group, "_id", "operations"));
			panel.queryRunner.showNextPage();
			waitFor(() -> !panel.queryRunner.isRunning() && panel.queryRunner.getCurrentOffset() == 2);
			// The second page starts at offset 2 and shows the find for _id 0, the first one run,
			// so entries are listed newest first.
			assertEquals(new Document("command", new Document("find", "orders").append("filter", new Document("_id", 0))
					.append("limit", 1).append("singleBatch", true).append("$db", "shop")),
					project(panel.queryRunner.getCurrentPage().getDocuments().get(0), "command"));

			click(panel, panel.offButton, "Disabling database profiler", "OK");
			assertEquals(0, db.runCommand(new Document("profile", -1)).get("was"));
			// The panel's own flag follows the server back to off.
			assertFalse(panel.profilerEnabled);
		} finally {
			close(window);
			client.close();
			server.shutdownNow();
		}
	}

	@Test
	void theServersErrorsAndTheUsersPrivilegesDecideWhatTheProfilerMayDo() {
		final ProfilerService service = new ProfilerService();
		// Code 13 means no permission.
		assertEquals(ProfilingError.NO_PERMISSION, failure(service, 13, "Unauthorized", "not authorized on shop"));
		assertEquals(ProfilingError.UNSUPPORTED, failure(service, 115, "CommandNotSupported", "profile is not supported"));
		// For code 8000, the message decides: CMD_NOT_ALLOWED counts as unsupported, other
		// messages as no permission.
		assertEquals(ProfilingError.UNSUPPORTED, failure(service, 8000, "AtlasError", "CMD_NOT_ALLOWED: profile"));
		assertEquals(ProfilingError.NO_PERMISSION, failure(service, 8000, "AtlasError", "user is not allowed"));
		// Any other error is reported as being unable to read the status.
		assertEquals(ProfilingError.UNABLE_TO_GET_PROFILING_STATUS, failure(service, 2, "BadValue", "bad"));

		// Finding on shop's system.profile only allows reading the profile.
		assertEquals(CodeResult.READ_PROFILE, service.getProfilingFlags(authenticated("shop", "system.profile", "find"), "shop"));
		// enableProfiler on any collection of shop allows switching profiling on.
		assertEquals(CodeResult.ENABLE_PROFILER, service.getProfilingFlags(authenticated("shop", "orders", "enableProfiler"), "shop"));
		// An empty database and collection cover every database, and anyAction covers every
		// action.
		assertEquals(CodeResult.ALL_ACTIONS, service.getProfilingFlags(authenticated("", "", "anyAction"), "shop"));
		// The same privilege on another database gives no access.
		assertEquals(CodeResult.NO_ACCESS, service.getProfilingFlags(authenticated("other", "system.profile", "find"), "shop"));
	}

	/** What reading the status answers when the server fails the profile command with the error. */
	private static ProfilingError failure(final ProfilerService service, final int code, final String name, final String message) {
		// A failed reply (ok 0) with the given code, code name and message, as the driver would
		// raise it.
		final MongoCommandException error = new MongoCommandException(new BsonDocument("ok", new BsonInt32(0))
				.append("code", new BsonInt32(code)).append("codeName", new BsonString(name)).append("errmsg", new BsonString(message)),
				new ServerAddress());
		// Every call on this database throws the error, so whatever command the service sends
		// fails with it.
		final MongoDatabase database = (MongoDatabase) Proxy.newProxyInstance(MongoDatabase.class.getClassLoader(),
				new Class<?>[] { MongoDatabase.class }, (proxy, method, args) -> {
					throw error;
				});
		// Only getDatabase is overridden, so the service receives the failing database.
		final Connection2 connection = new Connection2("mongodb://127.0.0.1:1") {
			@Override
			public MongoDatabase getDatabase(final String name) {
				return database;
			}
		};
		try {
			service.getProfilingStatus(connection, "shop");
			// Null when the status is read without error, which fails the caller's assertion.
			return null;
		} catch (final ProfilingException e) {
			return e.getCode();
		} finally {
			connection.close();
		}
	}

	/** A connection of a user with one privilege. */
	private static Connection2 authenticated(final String db, final String collection, final String action) {
		final Privilege privilege = new Privilege(ParseFrame.forCollection(db, collection));
		privilege.setActions(List.of(new Action(action)));
		final User user = new User("ann", "admin");
		user.addRole(new Role("profiling", "admin"));
		user.getRoles().get(0).getPrivileges().add(privilege);
		// The user is supplied through getAuthInfo, so no server is asked for it.
		return new Connection2("mongodb://127.0.0.1:1") {
			@Override
			public User getAuthInfo() {
				return user;
			}
		};
	}

	/**
	 * Keeps only the named fields, in the given order; a missing field is kept with a null value.
	 */
	private static Document project(final BsonEntry entry, final String... fields) {
		final Document document = DocumentConverter.convert(entry);
		final Document projected = new Document();
		for (final String field : fields) {
			projected.append(field, document.get(field));
		}
		return projected;
	}

	/** Clicks the radio button; once its confirmation is open, presses the given button. */
	private void click(final ProfilerPanel panel, final Button button, final String title, final String press) {
		// Queued before the click, because the confirmation opens from the click.
		answer(title, press);
		(button == panel.onButton ? panel.offButton : panel.onButton).setSelection(false);
		button.setSelection(true);
		// setSelection fires no event, so the Selection listener is notified directly.
		button.notifyListeners(SWT.Selection, new Event());
		// Waits for the work the click starts, so the next step sees its outcome.
		waitFor(() -> !panel.queryRunner.isRunning());
	}
}
