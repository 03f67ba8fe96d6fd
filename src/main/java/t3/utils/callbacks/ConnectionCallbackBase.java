package t3.utils.callbacks;

import org.eclipse.swt.widgets.Shell;

import app.utils.docsview.DocQuery;
import app.utils.docsview.MongoDocsController;
import t3.eldanex.gui.imports.HashtagResolver;
import t3.utils.PreferenceStore;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.CredentialStore;
import t3.utils.document.BsonEntry;
import t3.utils.json.ConnectionException;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.sqlexport.SqlExporter;

/**
 * The shared services of the application controller that views and tasks reach through it.
 */
public interface ConnectionCallbackBase {

	/**
	 * Stops the given run of the documents view.
	 */
	void showDocs(DocQuery docs);

	/**
	 * Stops every run of the documents view.
	 */
	void closeDocs();

	ConnectionManager getConnectionRepository();

	CredentialStore getCredentialStore();

	void onShellChanged(Shell shell);

	MongoDocsController getDocsViewer();

	DataTransferManager getDataTransfer();

	SqlExporter getSqlExporter();

	HashtagResolver getImportWizard();

	ResultSourceRegistry getSettings();

	PreferenceStore newPreferenceStore();

	/**
	 * Parses shell JSON (mongo shell syntax) into a document.
	 */
	BsonEntry getDocument(String json) throws ConnectionException;
}
