package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.connman.d.AuthDescriptions;

class ConnectionManagerDialogTest {

	@TempDir
	Path dir;

	@Test
	void importedUrisExportAndImportAgain() {
		ConnectionManager manager = new ConnectionManager(new ConnectionStore(dir.resolve("connections.json")),
				new CredentialStore(dir.resolve("credentials.properties")));
		Display display = new Display();
		try {
			ConnectionManagerDialog dialog = new ConnectionManagerDialog(new Shell(display), manager, true);
			dialog.create();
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
			assertEquals(ClusterType.REPLICA_SET, replicaSet.getClusterType());
			assertEquals("rs0", replicaSet.getReplicaSetName());
			assertEquals("[Kerberos] bob", AuthDescriptions.describe(replicaSet));
			assertEquals(replicaSet, dialog.getSelectedProfile());
			assertNull(manager.getCredentialStore().getPassword(replicaSet.getId()));

			srv.setPassword("s@cret");
			String exported = ExportDialog.exportUris(imported, true);
			ConnectionManager other = new ConnectionManager(new ConnectionStore(dir.resolve("other.json")),
					new CredentialStore(dir.resolve("other.properties")));
			ConnectionManagerDialog otherDialog = new ConnectionManagerDialog(new Shell(display), other, true);
			otherDialog.create();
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
}
