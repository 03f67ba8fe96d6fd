package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import app.utils.ToolbarFeature;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;
import t3.utils.gridfs.GridFSBucketView;
import t3.utils.tree.ChildItem;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.FunctionsNode;
import t3.utils.tree.node.UsersNode;
import t3.utils.tree.node.TreeNode;

/** The tree's menus and the toolbar work on a database's stored functions, users, roles and GridFS files. */
class DatabaseObjectsMenuTest {

	private final TreeMenuTest ui = new TreeMenuTest();
	private MongoServer server;
	private MongoClient client;
	private MongoDatabase db;
	private AppWindow window;
	private ImportJob shop;
	private ConnectionTree navigator;

	@BeforeEach
	void connect() {
		server = MongoStandInServer.start(0);
		final InetSocketAddress address = server.getLocalAddress();
		final String uri = "mongodb://" + address.getHostString() + ":" + address.getPort();
		client = MongoClients.create(uri);
		db = client.getDatabase("shop");
		db.getCollection("orders").insertOne(new Document("_id", 1));
		ui.display = Display.getDefault();
		window = ClientApp.start(ui.display);
		final AppController controller = window.getController();
		controller.executeOnSession(ConnectionId.fromUri(uri), window.getEventListener(), null, ConnectionOperation.CONNECT);
		ui.waitFor(() -> !controller.getServerNodes().isEmpty());
		shop = controller.getServerNodes().get(0).findDatabase("shop");
		navigator = window.getNavigator();
		navigator.expandPath("shop", "orders");
	}

	@AfterEach
	void close() {
		window.getController().dispose();
		window.close();
		ui.display.dispose();
		client.close();
		server.shutdownNow();
	}

	/** The database's folder of the type, as the tree shows it now. */
	private TreeNode folder(final Class<? extends TreeNode> type) {
		return shop.getChildren().stream().filter(type::isInstance).findFirst().orElseThrow();
	}

	/** Waits for the tree to show the database again (after an operation), then for the named item of the folder. */
	private ChildItem refreshed(final TreeNode before, final String name) {
		ui.waitFor(() -> folder(before.getClass()) != before);
		final TreeNode folder = folder(before.getClass());
		navigator.getTreeViewer().setExpandedState(folder, true);
		ui.waitFor(() -> folder.hasChild(name) && navigator.getTreeViewer().testFindItem(folder.findChild(name)) != null);
		return folder.findChild(name);
	}

	private void select(final Object node) {
		navigator.getTreeViewer().setSelection(new StructuredSelection(node), true);
	}

	private List<String> functionNames() {
		return db.getCollection("system.js").find().map(doc -> doc.getString("_id")).into(new ArrayList<>());
	}

	@Test
	void functionsAreAddedCheckedRenamedAndDeleted() {
		TreeNode functions = folder(FunctionsNode.class);
		select(functions);
		ui.runMenuItem(navigator, "Add Function", "Add Function", "OK", shell -> {
			((Text) TreeMenuTest.after(shell, "Function Name")).setText("add");
			final Text source = (Text) TreeMenuTest.after(shell, "Source");
			source.setText("function (x, y) {\n  return x +;\n}");
			TreeMenuTest.button(shell, "OK").notifyListeners(SWT.Selection, new Event());
			final Label error = (Label) TreeMenuTest.after(shell, "");
			ui.waitFor(() -> !error.getText().isEmpty());
			assertEquals("Invalid javascript code\n\nErrors detected at line(s): 2", error.getText());
			source.setText("function (x, y) {\n  return x + y;\n}");
		});
		ui.waitFor(() -> functionNames().equals(List.of("add")));

		select(refreshed(functions, "add"));
		functions = folder(FunctionsNode.class);
		ui.runMenuItem(navigator, "Rename Function", "Rename Function", "OK",
				shell -> ((Text) TreeMenuTest.after(shell, "New name")).setText("sum"));
		ui.waitFor(() -> functionNames().equals(List.of("sum")));

		select(refreshed(functions, "sum"));
		ui.runMenuItem(navigator, "Delete Function", "Delete Functions", "OK", shell -> { });
		ui.waitFor(() -> functionNames().isEmpty());
	}

	private String users() {
		return db.runCommand(new Document("usersInfo", 1)).getList("users", Document.class).stream()
				.map(u -> u.getString("user") + u.getList("roles", Document.class).stream().map(r -> r.getString("role")).toList())
				.toList().toString();
	}

	@Test
	void usersAreAddedEditedAndDropped() {
		TreeNode users = folder(UsersNode.class);
		select(users);
		ui.runMenuItem(navigator, "Add User", "Add User", "OK", shell -> {
			((Text) TreeMenuTest.after(shell, "User Name")).setText("ann");
			((Text) TreeMenuTest.after(shell, "Password")).setText("secret");
			((Text) TreeMenuTest.after(shell, "Roles")).setText("read");
		});
		ui.waitFor(() -> users().equals("[ann[read]]"));

		select(refreshed(users, "ann"));
		users = folder(UsersNode.class);
		ui.runMenuItem(navigator, "Edit User", "Edit User", "OK", shell -> {
			final Text roles = (Text) TreeMenuTest.after(shell, "Roles");
			assertEquals("read@shop", roles.getText());
			roles.setText("readWrite, read@shop");
			assertTrue(((Text) TreeMenuTest.after(shell, "Script")).getText().contains("\"updateUser\": \"ann\""));
		});
		ui.waitFor(() -> users().equals("[ann[readWrite, read]]"));

		select(refreshed(users, "ann"));
		ui.runMenuItem(navigator, "Drop User", "Drop Users", "OK", shell -> { });
		ui.waitFor(() -> users().equals("[]"));
	}

	@Test
	void toolbarRolesAddsEditsAndDropsRoles() {
		select(shop);
		final Document privileges = new Document("rolesInfo", 1).append("showPrivileges", true);
		final Throwable[] failure = new Throwable[1];
		ui.display.timerExec(50, () -> ui.answer("Roles of shop", "&Close", shell -> {
			try {
			final org.eclipse.swt.widgets.List names = (org.eclipse.swt.widgets.List) ((Composite) ((Composite) shell.getChildren()[0]).getChildren()[0]).getChildren()[0];
			ui.waitFor(() -> names.getItemCount() == 4);
			press(shell, "Add...", "Add Role", "OK", dialog -> {
				((Text) TreeMenuTest.after(dialog, "Role Name")).setText("reporter");
				((Text) TreeMenuTest.after(dialog, "Privileges (JSON)")).setText("[{resource: {db: 'shop', collection: 'orders'}, actions: ['find']}]");
				((Text) TreeMenuTest.after(dialog, "Inherited Roles")).setText("read");
			});
			ui.waitFor(() -> List.of(names.getItems()).contains("reporter"));
			assertEquals("[Document{{role=read, db=shop}}]", db.runCommand(privileges).getList("roles", Document.class).get(0).get("roles").toString());

			names.setSelection(new String[] {"reporter"});
			press(shell, "Edit...", "Edit Role", "OK", dialog -> {
				((Text) TreeMenuTest.after(dialog, "Privileges (JSON)")).setText("[{resource: {db: 'shop', collection: 'orders'}, actions: ['find', 'insert']}]");
				((Text) TreeMenuTest.after(dialog, "Inherited Roles")).setText("");
			});
			ui.waitFor(() -> db.runCommand(privileges).getList("roles", Document.class).get(0).getList("roles", Document.class).isEmpty());
			assertEquals("[find, insert]", db.runCommand(privileges).getList("roles", Document.class).get(0)
					.getList("privileges", Document.class).get(0).get("actions").toString());

			names.setSelection(new String[] {"reporter"});
			press(shell, "Drop", "Drop Roles", "OK", dialog -> { });
			ui.waitFor(() -> names.getItemCount() == 4);
			} catch (final Throwable e) {
				failure[0] = e;
			}
		}));
		window.openItem(ToolbarFeature.ROLES);
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		assertEquals(List.of(), db.runCommand(new Document("rolesInfo", 1)).getList("roles", Document.class));
	}

	/** Presses the button once the dialog it opens (now or later) is answered as given. */
	private void press(final Shell shell, final String button, final String title, final String answer, final Consumer<Shell> fill) {
		ui.display.timerExec(50, () -> ui.answer(title, answer, fill));
		TreeMenuTest.button(shell, button).notifyListeners(SWT.Selection, new Event());
	}

	private Document metadata(final String bucket, final String name) {
		return db.getCollection(bucket + ".files").find(new Document("filename", name)).first().get("metadata", Document.class);
	}

	private String content(final GridFSBucket bucket) {
		final List<String> files = new ArrayList<>();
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
		files.uploadFromStream("a.txt", new ByteArrayInputStream("one".getBytes()), new GridFSUploadOptions().metadata(new Document("owner", "ann")));
		files.uploadFromStream("b.txt", new ByteArrayInputStream("two".getBytes()));
		final GridFSBucket backup = GridFSBuckets.create(db, "backup");
		backup.uploadFromStream("b.txt", new ByteArrayInputStream("old".getBytes()));
		backup.uploadFromStream("gone.txt", new ByteArrayInputStream("x".getBytes()));
		final GridFSBucketView view = GridFSBucketView.open(window.getShell(), shop.getConnection(), "shop", "files");
		final Table table = (Table) view.getChildren()[0];

		table.setSelection(1);
		press(view.getShell(), "Edit Field...", "Edit Field", "OK",
				dialog -> ((Text) TreeMenuTest.after(dialog, "Value (JSON)")).setText("{owner: 'bob', tags: ['x']}"));
		assertEquals(Document.parse("{owner: 'bob', tags: ['x']}"), metadata("files", "b.txt"));
		table.setSelection(0);
		press(view.getShell(), "Remove Field...", "Remove Field", "OK", dialog -> { });
		assertEquals(null, metadata("files", "a.txt"));

		press(view.getShell(), "Synchronize...", "Synchronize Bucket", "OK", dialog -> {
			((Text) TreeMenuTest.after(dialog, "Target buckets (comma-separated)")).setText("backup");
			ui.display.timerExec(50, () -> ui.answer("Synchronize Bucket", "Synchronize", options -> {
				final Button full = TreeMenuTest.button(options, "Full: also replace changed files and delete extra files");
				full.setSelection(true);
				full.notifyListeners(SWT.Selection, new Event());
			}));
		});
		assertEquals("[a.txt=one, b.txt=two]", content(backup));
		assertEquals(Document.parse("{owner: 'bob', tags: ['x']}"), metadata("backup", "b.txt"));
		assertEquals(2, table.getSelectionCount());
		view.getShell().close();
	}
}
