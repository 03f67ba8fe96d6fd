package t3.utils.connman;

import static app.eldanex.gui.GuiTestSupport.after;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.connman.d.AuthDescriptions;

class ConnectionManagerDialogTest {

	@TempDir
	Path dir;

	@Test
	void importedUrisExportAndImportAgain() throws Exception {
		ConnectionManager manager = manager("connections");
		Display display = new Display();
		try {
			ConnectionManagerDialog dialog = dialog(display, manager);
			dialog.importUri("// two connections\n"
					+ "mongodb+srv://alice:s%40cret@cluster0.example.net/?authMechanism=SCRAM-SHA-256&3t.connection.name=My+Atlas\n\n"
					+ "mongodb://bob@db1:27017,db2:27018/?replicaSet=rs0&authMechanism=GSSAPI", true);

			List<ConnectionId> imported = manager.getConnectionStore().getAll();
			assertEquals(2, imported.size());
			ConnectionId srv = imported.get(0);
			ConnectionId replicaSet = imported.get(1);
			assertEquals("My Atlas", srv.getName());
			assertEquals(ClusterType.DNS_SEEDLIST, srv.getClusterType());
			assertEquals(ConnectionScheme.SRV, srv.getScheme());
			assertEquals(AuthMechanism.SHA256, srv.getMechanism());
			assertEquals("s@cret", manager.getCredentialStore().getPassword(srv.getId()));
			assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(dir.resolve("connections.properties")));
			assertEquals(ClusterType.REPLICA_SET, replicaSet.getClusterType());
			assertEquals("rs0", replicaSet.getReplicaSetName());
			assertEquals("[Kerberos] bob", AuthDescriptions.describe(replicaSet));
			assertEquals(replicaSet, dialog.getSelectedProfile());
			assertNull(manager.getCredentialStore().getPassword(replicaSet.getId()));

			srv.setPassword("s@cret");
			String exported = ExportDialog.exportUris(imported, true);
			ConnectionManager other = manager("other");
			ConnectionManagerDialog otherDialog = dialog(display, other);
			otherDialog.importUri(exported, false);

			List<ConnectionId> again = other.getConnectionStore().getAll();
			assertEquals(2, again.size());
			for (int i = 0; i < 2; i++) {
				assertEquals(imported.get(i).getName(), again.get(i).getName());
				assertEquals(imported.get(i).toUri(false), again.get(i).toUri(false));
			}
			assertEquals("s@cret", other.getCredentialStore().getPassword(again.get(0).getId()));
		} finally {
			display.dispose();
		}
	}

	@Test
	void theListShowsTheSavedProfile() {
		Display display = new Display();
		try {
			ConnectionManagerDialog dialog = dialog(display, manager("connections"));
			press(dialog.getShell(), "New");
			((Text) after(dialog.getShell(), "Name:")).setText("Shop");
			press(dialog.getShell(), "Save");
			// the row, and the profile that selecting it loads into the editor, are the saved ones
			Table list = find(dialog.getShell(), Table.class);
			assertEquals("Shop", list.getItem(0).getText(0));
			assertEquals("Shop", ((ConnectionId) list.getItem(0).getData()).getName());
		} finally {
			display.dispose();
		}
	}

	private ConnectionManager manager(String name) {
		return new ConnectionManager(new ConnectionStore(dir.resolve(name + ".json")), new CredentialStore(dir.resolve(name + ".properties")));
	}

	private static ConnectionManagerDialog dialog(Display display, ConnectionManager manager) {
		ConnectionManagerDialog dialog = new ConnectionManagerDialog(new Shell(display), manager, true);
		dialog.create();
		return dialog;
	}
}
