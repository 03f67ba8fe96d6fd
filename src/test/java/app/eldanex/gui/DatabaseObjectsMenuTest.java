/*
 * Drives the application window against a local MongoServer and checks each menu or toolbar action
 * by reading the database back through a separate MongoClient. Each test selects a tree node or a
 * table row and schedules an answer for the dialog the action opens. It then triggers the action,
 * and waitFor runs the SWT event loop until the database shows the change. Setup gives shop one
 * orders document so the database exists when the window connects. After a write the tree swaps in
 * new folder nodes, so tests fetch folders again by type instead of keeping old references.
 */
package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.after;
import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.runMenuItem;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import app.utils.ToolbarFeature;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.gridfs.GridFSBucketView;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.tree.ChildItem;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.FunctionsNode;
import t3.utils.tree.node.UsersNode;
import t3.utils.tree.node.TreeNode;

/** The tree's menus and the toolbar work on a database's stored functions, users, roles and GridFS files. */
class DatabaseObjectsMenuTest {

	private MongoServer server;
	private MongoClient client;
	private MongoDatabase db;
	private AppWindow window;
	/**
	 * The shop database's node in the tree; its children are the folders that folder() searches.
	 */
	private ImportJob shop;
	private ConnectionTree navigator;

	@BeforeEach
	void connectWindow() {
		// Port 0 is passed here; uri then reads back the port the server actually bound.
		server = MongoStandInServer.start(0);
		final String uri = uri(server);
		client = MongoClients.create(uri);
		db = client.getDatabase("shop");
		// An empty database is not listed by MongoDB, so one document makes shop appear when the
		// window connects.
		db.getCollection("orders").insertOne(new Document("_id", 1));
		window = ClientApp.start(Display.getDefault());
		shop = connect(window, uri).findDatabase("shop");
		navigator = window.getNavigator();
		navigator.expandPath("shop", "orders");
	}

	@AfterEach
	void closeWindow() {
		// The window and its controller go first, while the server is still up for their
		// connections; the server is shut down last.
		close(window);
		client.close();
		server.shutdownNow();
	}

	/** The database's folder of the type, as the tree shows it now. */
	private TreeNode folder(final Class<? extends TreeNode> type) {
		// orElseThrow fails the test at once when the database has no folder of that type.
		return shop.getChildren().stream().filter(type::isInstance).findFirst().orElseThrow();
	}

	/** Waits for the tree to show the database again (after an operation), then for the named item of the folder. */
	private ChildItem refreshed(final TreeNode before, final String name) {
		// A folder of the same class that is a different instance shows the database was reloaded.
		// Callers must pass the instance fetched before the operation, or this wait ends at once.
		waitFor(() -> folder(before.getClass()) != before);
		final TreeNode folder = folder(before.getClass());
		// The new folder starts collapsed; expanding it lets its children load and get tree items.
		navigator.getTreeViewer().setExpandedState(folder, true);
		// Both the model child and its viewer item must exist, since select can only select a node
		// the viewer has an item for.
		waitFor(() -> folder.hasChild(name) && navigator.getTreeViewer().testFindItem(folder.findChild(name)) != null);
		return folder.findChild(name);
	}

	private void select(final Object node) {
		navigator.getTreeViewer().setSelection(new StructuredSelection(node), true);
	}

	private List<String> functionNames() {
		// Stored functions are documents of system.js whose _id is the function name.
		return db.getCollection("system.js").find().map(doc -> doc.getString("_id")).into(new ArrayList<>());
	}

	@Test
	void functionsAreAddedCheckedRenamedAndDeleted() {
		TreeNode functions = folder(FunctionsNode.class);
		select(functions);
		// The fill presses OK itself once with faulty source to see the error, then fixes the
		// source; runMenuItem presses OK again after the fill returns.
		runMenuItem(navigator, "Add Function", "Add Function", "OK", shell -> {
			((Text) after(shell, "Function Name")).setText("add");
			final Text source = (Text) after(shell, "Source");
			source.setText("function (x, y) {\n  return x +;\n}");
			press(shell, "OK");
			// The control after the first empty-text label is the label that shows validation
			// errors.
			final Label error = (Label) after(shell, "");
			waitFor(() -> !error.getText().isEmpty());
			assertEquals("Invalid javascript code\n\nErrors detected at line(s): 2", error.getText());
			source.setText("function (x, y) {\n  return x + y;\n}");
		});
		// Exactly one name means the rejected first OK stored nothing.
		waitFor(() -> functionNames().equals(List.of("add")));

		select(refreshed(functions, "add"));
		// Fetched again because refreshed below needs the instance from before the rename to
		// detect the reload.
		functions = folder(FunctionsNode.class);
		runMenuItem(navigator, "Rename Function", "Rename Function", "OK",
				shell -> ((Text) after(shell, "New name")).setText("sum"));
		waitFor(() -> functionNames().equals(List.of("sum")));

		select(refreshed(functions, "sum"));
		// The item reads singular but its confirmation title is plural; the empty fill only
		// confirms.
		runMenuItem(navigator, "Delete Function", "Delete Functions", "OK", shell -> { });
		waitFor(() -> functionNames().isEmpty());
	}

	private String users() {
		// Each user becomes its name followed by its role names with the db dropped, so ann with
		// read gives "[ann[read]]".
		return db.runCommand(new Document("usersInfo", 1)).getList("users", Document.class).stream()
				.map(u -> u.getString("user") + u.getList("roles", Document.class).stream().map(r -> r.getString("role")).toList())
				.toList().toString();
	}

	@Test
	void usersAreAddedEditedAndDropped() {
		TreeNode users = folder(UsersNode.class);
		select(users);
		runMenuItem(navigator, "Add User", "Add User", "OK", shell -> {
			((Text) after(shell, "User Name")).setText("ann");
			((Text) after(shell, "Password")).setText("secret");
			((Text) after(shell, "Roles")).setText("read");
		});
		waitFor(() -> users().equals("[ann[read]]"));

		select(refreshed(users, "ann"));
		// Fetched again so the next refreshed call compares against the folder from before the
		// edit.
		users = folder(UsersNode.class);
		runMenuItem(navigator, "Edit User", "Edit User", "OK", shell -> {
			final Text roles = (Text) after(shell, "Roles");
			// The dialog shows roles as role@db.
			assertEquals("read@shop", roles.getText());
			// One role is unqualified and one qualified; both resolve to shop, as the check
			// "[ann[readWrite, read]]" shows.
			roles.setText("readWrite, read@shop");
			assertTrue(((Text) after(shell, "Script")).getText().contains("\"updateUser\": \"ann\""));
		});
		waitFor(() -> users().equals("[ann[readWrite, read]]"));

		select(refreshed(users, "ann"));
		runMenuItem(navigator, "Drop User", "Drop Users", "OK", shell -> { });
		waitFor(() -> users().equals("[]"));
	}

	@Test
	void toolbarRolesAddsEditsAndDropsRoles() {
		select(shop);
		final Document privileges = new Document("rolesInfo", 1).append("showPrivileges", true);
		// The answer's failure is kept here and rethrown after openItem returns, once the roles
		// dialog has closed.
		final Throwable[] failure = new Throwable[1];
		// Scheduled before openItem, which returns only when the dialog closes. Failures are
		// caught inside, so &Close is still pressed after a failed step.
		answer(50, "Roles of shop", "&Close", shell -> {
			try {
			// The role list is the first child of the first child of the dialog's first child; the
			// casts depend on that layout.
			final org.eclipse.swt.widgets.List names = (org.eclipse.swt.widgets.List) ((Composite) ((Composite) shell.getChildren()[0]).getChildren()[0]).getChildren()[0];
			// The later wait for 4 after Drop checks the list is back to this starting count.
			waitFor(() -> names.getItemCount() == 4);
			pressAnswering(shell, "Add...", "Add Role", "OK", dialog -> {
				((Text) after(dialog, "Role Name")).setText("reporter");
				((Text) after(dialog, "Privileges (JSON)")).setText("[{resource: {db: 'shop', collection: 'orders'}, actions: ['find']}]");
				((Text) after(dialog, "Inherited Roles")).setText("read");
			});
			waitFor(() -> List.of(names.getItems()).contains("reporter"));
			// With showPrivileges, rolesInfo lists the new role first; its inherited read resolved
			// to shop.
			assertEquals("[Document{{role=read, db=shop}}]", db.runCommand(privileges).getList("roles", Document.class).get(0).get("roles").toString());

			names.setSelection(new String[] {"reporter"});
			pressAnswering(shell, "Edit...", "Edit Role", "OK", dialog -> {
				((Text) after(dialog, "Privileges (JSON)")).setText("[{resource: {db: 'shop', collection: 'orders'}, actions: ['find', 'insert']}]");
				((Text) after(dialog, "Inherited Roles")).setText("");
			});
			// Clearing Inherited Roles must leave the role's roles list empty.
			waitFor(() -> db.runCommand(privileges).getList("roles", Document.class).get(0).getList("roles", Document.class).isEmpty());
			assertEquals("[find, insert]", db.runCommand(privileges).getList("roles", Document.class).get(0)
					.getList("privileges", Document.class).get(0).get("actions").toString());

			names.setSelection(new String[] {"reporter"});
			pressAnswering(shell, "Drop", "Drop Roles", "OK", dialog -> { });
			waitFor(() -> names.getItemCount() == 4);
			} catch (final Throwable e) {
				failure[0] = e;
			}
		});
		window.openItem(ToolbarFeature.ROLES);
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		// Once the dialog is closed, shop has no user-defined role left.
		assertEquals(List.of(), db.runCommand(new Document("rolesInfo", 1)).getList("roles", Document.class));
	}

	/** Presses the button once the dialog it opens (now or later) is answered as given. */
	private void pressAnswering(final Shell shell, final String button, final String title, final String answer, final Consumer<Shell> fill) {
		// The answer is scheduled first because the button may open a dialog that does not return
		// until answered.
		answer(50, title, answer, fill);
		press(shell, button);
	}

	private Document metadata(final String bucket, final String name) {
		// get returns null when the file's document has no metadata field, which the Remove Field
		// checks rely on.
		return db.getCollection(bucket + ".files").find(new Document("filename", name)).first().get("metadata", Document.class);
	}

	private String content(final GridFSBucket bucket) {
		final List<String> files = new ArrayList<>();
		// Sorted by filename and rendered as name=text, for example "[a.txt=one, b.txt=two]".
		bucket.find().sort(new Document("filename", 1)).forEach(file -> {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			bucket.downloadToStream(file.getId(), out);
			files.add(file.getFilename() + "=" + out);
		});
		return files.toString();
	}

	@Test
	void bucketViewEditsFieldsAndSynchronizesBuckets() {
		final GridFSBucket files = GridFSBuckets.create(db, "files");
		// Only a.txt gets metadata here; b.txt has none.
		files.uploadFromStream("a.txt", new ByteArrayInputStream("one".getBytes()), new GridFSUploadOptions().metadata(new Document("owner", "ann")));
		files.uploadFromStream("b.txt", new ByteArrayInputStream("two".getBytes()));
		final GridFSBucket backup = GridFSBuckets.create(db, "backup");
		// backup starts with an old b.txt and an extra gone.txt that files lacks.
		backup.uploadFromStream("b.txt", new ByteArrayInputStream("old".getBytes()));
		backup.uploadFromStream("gone.txt", new ByteArrayInputStream("x".getBytes()));
		final GridFSBucketView view = GridFSBucketView.open(window.getShell(), shop.getConnection(), "shop", "files");
		// The view's first child is its file table; row 0 is a.txt and row 1 is b.txt, as the
		// metadata checks below show.
		final Table table = (Table) view.getChildren()[0];

		table.setSelection(1);
		pressAnswering(view.getShell(), "Edit Field...", "Edit Field", "OK",
				dialog -> ((Text) after(dialog, "Value (JSON)")).setText("{owner: 'bob', tags: ['x']}"));
		// The JSON value becomes b.txt's whole metadata document.
		assertEquals(Document.parse("{owner: 'bob', tags: ['x']}"), metadata("files", "b.txt"));
		table.setSelection(0);
		pressAnswering(view.getShell(), "Remove Field...", "Remove Field", "OK", dialog -> { });
		// Removing the field leaves a.txt with no metadata at all.
		assertEquals(null, metadata("files", "a.txt"));

		pressAnswering(view.getShell(), "Synchronize...", "Synchronize Bucket", "OK", dialog -> {
			((Text) after(dialog, "Target buckets (comma-separated)")).setText("backup");
			// A second dialog with the same title asks for the mode; it is scheduled only once the
			// target dialog is being answered.
			answer(50, "Synchronize Bucket", "Synchronize", options -> press(options, "Full: also replace changed files and delete extra files"));
		});
		// Full mode replaced b.txt's old content, added a.txt and removed gone.txt.
		assertEquals("[a.txt=one, b.txt=two]", content(backup));
		// Metadata travels with the content.
		assertEquals(Document.parse("{owner: 'bob', tags: ['x']}"), metadata("backup", "b.txt"));
		assertEquals(2, table.getSelectionCount());
		view.getShell().close();
	}

	/** Selects the file by name in the bucket view and presses the button, answering its dialog as given. */
	private void pressOnFile(final GridFSBucketView view, final String name, final String button, final String title, final String field, final String value) {
		((Table) view.getChildren()[0]).setSelection(view.getFiles().stream().map(GridFSFileInfo::getName).toList().indexOf(name));
		// The row was chosen by file name, so uploads and renames cannot make it point at another
		// file.
		pressAnswering(view.getShell(), button, title, "OK", dialog -> ((Text) after(dialog, field)).setText(value));
	}

	@Test
	void bucketViewEditsTheSelectedFileAfterAnUploadAndARename(@TempDir final Path dir) throws IOException {
		final GridFSBucket files = GridFSBuckets.create(db, "files");
		files.uploadFromStream("b.txt", new ByteArrayInputStream("b".getBytes()));
		files.uploadFromStream("c.txt", new ByteArrayInputStream("c".getBytes()));
		final GridFSBucketView view = GridFSBucketView.open(window.getShell(), shop.getConnection(), "shop", "files");
		// The upload adds a row while the view is open, before any file is edited.
		view.upload(List.of(Files.writeString(dir.resolve("a.txt"), "a").toFile()));
		pressOnFile(view, "c.txt", "Edit Field...", "Edit Field", "Value (JSON)", "{tag: 'c'}");
		pressOnFile(view, "c.txt", "Rename...", "Rename File", "New name", "0.txt");
		pressOnFile(view, "a.txt", "Edit Field...", "Edit Field", "Value (JSON)", "{tag: 'a'}");
		// The metadata written before the rename stays with the file under its new name.
		assertEquals(Document.parse("{tag: 'c'}"), metadata("files", "0.txt"));
		assertEquals(Document.parse("{tag: 'a'}"), metadata("files", "a.txt"));
		// b.txt was never edited, so it has no metadata.
		assertEquals(null, metadata("files", "b.txt"));
		view.getShell().close();
	}
}
