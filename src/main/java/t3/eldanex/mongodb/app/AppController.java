/*
 * Tracks the server connections shown in the application window's navigator tree and carries out
 * the tree's actions on them. Connections are opened through the shared ConnectionManager, often
 * off the UI thread. They are then shown on the display thread by showConnection, which adds an
 * ExportOption node to the connections list the window also holds. Destructive actions such as
 * clear, drop and rename first confirm with a dialog, then pass a task and a callback that share a
 * result list or holder to TaskRunner.run. Reselecting a connection records its expanded tree
 * paths before collapsing it, and replaceConnectionNode reapplies such a set to a new node.
 * dispose closes the remaining connections on connectExecutor and has to be the last call.
 */
package t3.eldanex.mongodb.app;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.DBRef;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;
import com.mongodb.client.model.ValidationAction;
import com.mongodb.client.model.ValidationLevel;
import com.mongodb.client.model.ValidationOptions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.collection.ImportOptions;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDialogs;
import t3.eldanex.gui.imports.HashtagResolver;
import t3.eldanex.gui.index.model.QueryCallback;
import t3.eldanex.gui.schema.design.view.SchemaDesigner;
import t3.eldanex.gui.security.credential.store.CredentialManagerSetup;
import t3.veltavio.session.SqlSession;
import t3.utils.AppContext;
import t3.utils.ConvertedDocument;
import app.utils.AppFeature;
import t3.utils.FutureUtils;
import app.utils.NamedThread;
import t3.utils.OptionsCodec;
import t3.utils.OptionsParseException;
import t3.utils.PreferenceStore;
import t3.utils.RegexTranslator;
import t3.utils.SecureFileEraser;
import t3.utils.analytics.QueryListener;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.connman.ConnectionEventListener;
import t3.utils.connman.ConnectionException;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionOperation;
import t3.utils.connman.CredentialStore;
import t3.utils.connman.StageRowPanel;
import t3.utils.connman.model.ProxyAddressModel;
import app.utils.docsview.DocQuery;
import app.utils.docsview.MongoDocsController;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.edit.ops.DocumentOperations;
import t3.utils.features.SupportedFeature;
import t3.utils.gridfs.GridFSField;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.gridfs.GridFSView;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.install4j.Install4jHelper;
import t3.utils.bson.DocumentConverter;
import t3.utils.mongo.DocumentFormatter;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.support.async.TaskRunner;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.online.OnlineService;
import t3.utils.online.updates.UpdateManager;
import t3.utils.online.updates.UpdateObserver;
import t3.utils.storedfunction.FunctionStore;
import t3.utils.storedfunction.MongoFunctionStore;
import t3.utils.resources.ResourceCleaner;
import t3.utils.auth.MongoUserManager;
import t3.utils.settings.DefaultSettingsCache;
import t3.utils.settings.SettingsCache;
import t3.utils.sqlexport.SqlExporter;
import t3.utils.layout.LayoutUtils;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.GroupItem;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;
import t3.utils.tree.IndexNode;
import t3.utils.tree.TreeItem2;

/**
 * Main application controller: manages the open connections and runs the
 * actions triggered from the application window.
 */
public class AppController implements app.eldanex.gui.ConnectionOperations {
	/**
	 * Tree roots passed to the window through setConnections. They hold ExportOption nodes for
	 * connections, but the list is typed Object, so every lookup filters with instanceof.
	 */
	private final List<Object> connections = new ArrayList<> ();
	final AppWindow appWindow;

	/**
	 * Field initializers run before the constructor body, so connectionRepo is already set when
	 * the constructor calls initCredentialManager.
	 */
	private final ConnectionManager connectionRepo = ConnectionManager.getInstance();
	private final CredentialStore credentialStore = CredentialStore.getInstance();
	private final ShellJsonParser documentParser = new ShellJsonParser ();
	private final MongoDocsController docsViewer;
	private final DocumentOperations documentOps = new DocumentOperations ();
	private final MongoUserManager queryFactory = new MongoUserManager ();

	private final ResultSourceRegistry settings;
	private final DataTransferManager dataTransfer;
	private final SqlExporter sqlExporter;
	private final MaskingDialogs dialogs;
	private final HashtagResolver importWizard;
	private final SchemaDesigner schemaDesigner;
	private final FunctionStore resultFormatter = new MongoFunctionStore ();
	private final SettingsCache clipboardHelper = new DefaultSettingsCache ();
	/**
	 * Runs connection closes off the calling thread for isConnectedTo and dispose. A cached pool
	 * creates threads on demand, so several closes can run at once. Once dispose has shut it down,
	 * any further submit is rejected.
	 */
	private final ExecutorService connectExecutor = Executors.newCachedThreadPool();
	/**
	 * UUIDs added through markPending stay until clearPending empties the whole set; no single
	 * entry is ever removed.
	 */
	private final Set<UUID> pendingConnections = new HashSet<> ();

	private OnlineService onlineService = null;

	/**
	 * Order matters here. The window is wired to this controller and to the list first. Settings
	 * are read before every helper that takes them. The credential manager is set up before the
	 * transfer, export, import and schema helpers are built. The update check and hiding the
	 * splash screen come last, once the controller is complete.
	 */
	public AppController (AppWindow appWindow) {
		super ();

		this.appWindow = appWindow;
		this.appWindow.setController(this);
		this.appWindow.setConnections (this.connections);

		this.settings = appWindow.getSettings ();
		this.initCredentialManager ();
		// The shell is passed as appWindow::getShell, so each helper asks the window for its shell
		// when it needs one rather than once at construction.
		this.dataTransfer = new DataTransferManager (this.settings, ConnectionManager.getInstance(), this.appWindow::getShell);
		this.sqlExporter = new SqlExporter (this.settings, this.dataTransfer, this.appWindow::getShell);
		this.dialogs = new MaskingDialogs (this.appWindow::getShell);
		this.importWizard = new HashtagResolver (this.settings, ConnectionManager.getInstance(), this.appWindow::getShell);
		this.schemaDesigner = new SchemaDesigner (this.settings, this.appWindow::getShell);
		this.docsViewer = new MongoDocsController (this.dataTransfer);

		this.onlineService = new OnlineService (appWindow.getOnlineConfig ());

		// Registers the window as an update observer before starting the check, so a result from
		// the check has somewhere to go.
		final UpdateManager updateManager = UpdateManager.getInstance ();
		updateManager.addObserver (new UpdateObserver (appWindow));
		updateManager.checkForUpdates ();

		Install4jHelper.hideSplashScreen ();
	}

	/**
	 * Fills createOptions from the add-collection form. Capped limits are applied only when capped
	 * is true and the value is positive. For example, capped true with sizeBytes 0 and maxDocs 500
	 * sets capped and maxDocuments(500) but no size. A storage engine string that fails to parse
	 * surfaces as the declared ConnectionException, which startImport turns into an error message.
	 */
	private static void applyCollectionOptions (final CreateCollectionOptions createOptions,
	                                            final String storageEngineOptions, final boolean capped,
	                                            final long sizeBytes,
	                                            final long maxDocs, final boolean isTimeSeries,
	                                            final long expiry,
	                                            final com.mongodb.client.model.TimeSeriesOptions options) throws t3.utils.json.ConnectionException {
		// parse capped collection options
		createOptions.capped (capped);

		if (capped) {
			if (sizeBytes > 0) {
				createOptions.sizeInBytes (sizeBytes);
			}

			if (maxDocs > 0) {
				createOptions.maxDocuments (maxDocs);
			}
		}


		// parse storage engine options
		if (!Strings.isNullOrEmpty (storageEngineOptions)) {
			// A new parser is made for each call. Its result is converted to an org.bson Document
			// so it can be handed to the driver options.
			final var parser = new ShellJsonParser();
			final Document options_doc = DocumentConverter.toDocument(parser.parseDocumentDefault (storageEngineOptions, false));

			// A string that parses to an empty document, such as "{}", leaves the storage engine
			// options unset.
			if (!options_doc.isEmpty ()) {
				createOptions.storageEngineOptions (options_doc);
			}
		}

		// time series collection options
		if (isTimeSeries) {
			// The expiry is set in seconds whenever time series is chosen, including a value of 0.
			// A collection that is not time series ignores both the options and the expiry.
			createOptions.timeSeriesOptions (options);
			createOptions.expireAfter (expiry, TimeUnit.SECONDS);
		}
	}

	/**
	 * Adds document validation only when options are given and hold a non-empty validator. The
	 * level and action strings are turned into driver enums with fromString, so they must be
	 * values those enums accept.
	 */
	private static void applyValidation (final CreateCollectionOptions createOptions,
	                                     final ImportOptions options) {
		if (options == null) {
			return;
		}

		// The validator is copied into a new org.bson Document by a JSON round trip, and this
		// happens before the emptiness check.
		final org.bson.Document validator = org.bson.Document.parse (options.validator.toJson());
		if (options.validator.isEmpty()) {
			return;
		}

		final ValidationOptions validationOptions = new ValidationOptions ();
		validationOptions.validator (validator);
		validationOptions.validationLevel (ValidationLevel.fromString (options.validationLevel));
		validationOptions.validationAction (ValidationAction.fromString (options.validationAction));

		createOptions.validationOptions (validationOptions);
	}

	/**
	 * True when a command reply lacks "ok" or its value is not 1.0. {ok: 1.0} gives false, while
	 * {ok: 0.0} and {} give true. The value is read with getDouble, so it is expected to be stored
	 * as a double.
	 */
	static boolean isNotOk (final Document result) {
		return !result.containsKey ("ok") || result.getDouble ("ok") != 1.0;
	}

	/**
	 * Returns the position of the first ExportOption whose connection is this exact instance (a
	 * reference comparison), or -1 when there is none. isConnectedTo and replaceConnectionNode use
	 * it to edit the list in place.
	 */
	private int indexOfConnectionNode (final t3.utils.connman.Connection2 conn) {
		int connectionIndex = -1;

		for (int i = 0, n = this.connections.size(); i < n; i++) {
			final Object node = this.connections.get(i);
			if (node instanceof ExportOption &&
			    ((ExportOption) node).getConnection () == conn) {
				connectionIndex = i;
				break;
			}
		}

		return connectionIndex;
	}

	/**
	 * Counts every entry in connections, not only server nodes.
	 */
	public int connectionCount () {
		return this.connections.size ();
	}

	public boolean hasConnection (final UUID profileId) {
		return this.findConnection (profileId) != null;
	}

	/**
	 * Asks the window's navigator for the live connection of a profile, with the lookup passed
	 * through LayoutUtils.callSync. Returns null when the window or its navigator is not yet
	 * available, or when nothing matches.
	 */
	public t3.utils.connman.Connection2 findConnection (final UUID profileId) {
		return (t3.utils.connman.Connection2) LayoutUtils.callSync ((Supplier<t3.utils.connman.Connection2>) () -> {
			t3.utils.connman.Connection2 conn = null;

			if (this.appWindow != null && this.appWindow.getNavigator() != null) {
				conn = this.appWindow.getNavigator().findConnection (profileId);
			}

			return conn;
		});
	}

	public List<Object> getConnections () {
		return this.connections;
	}

	/**
	 * Returns a new unmodifiable list (Stream.toList), so callers can iterate it while connections
	 * itself changes.
	 */
	public List<ExportOption> getServerNodes () {
		return this.connections.stream ()
		                       .filter (node -> node instanceof ExportOption)
		                       .map (node -> (ExportOption) node)
		                       .toList();
	}

	/**
	 * Erase leftover temporary key files in the temp directory.
	 */
	public void eraseTempFiles () {
		final var sw = new StopWatch ();
		sw.start ();

		// Depth 1 visits only the temp directory's direct entries, and only regular files pass the
		// filter. The stream sits in try-with-resources so its directory handle gets closed.
		try (final var path = Files
				.find (Paths.get (System.getProperty ("java.io.tmpdir")),
		               1,
		               (p, bfa) -> bfa.isRegularFile())) {
			// Both fixed parts are quoted so '-' and '.' match literally. "s3t-1a2b.key" matches,
			// while "s3t-1a2b.key.bak" and "xs3t-1a2b.key" do not.
			final var regex = "^" + Pattern.quote ("s3t-") + ".*" + Pattern.quote (".key") + "$";
			// toArray yields Object[], which is why the Path casts follow. The stream is read in
			// full into the array before any file is deleted.
			for (final var file: path.filter (f -> f.toFile ().getName ().matches (regex)).toArray()) {
				try {
					try {
						// A failed secure erase is only logged, and the file is still deleted
						// below. A failed delete is logged by the outer catch, and the loop moves
						// on to the next file.
						SecureFileEraser.erase ((Path) file);
					} catch (final Exception ex) {
						Logger.warn (ex, "Could not erase temp file '" + ((Path) file).toString () + "'");
					}

					Files.delete (((Path) file));
				} catch (final Exception ex) {
					Logger.warn (ex, "Error while erasing temp file '" + file + "'");
				}
			}
		} catch (final Exception ex) {
			Logger.warn (ex, "Error while erasing temp files.");
		}

		sw.stop ();
		// The elapsed time is logged even when listing the directory failed.
		Logger.info ("Erasing temp files took " + sw.getTime (TimeUnit.MILLISECONDS) + " ms");
	}


	/**
	 * Adds or updates the connection's tree node, then repaints the window. It touches widgets, so
	 * every caller shown here runs it on the display thread.
	 */
	private void showConnection (final t3.utils.connman.Connection2 connection, final boolean shouldSave) {
		this.addConnectionNode (connection, shouldSave);
		this.appWindow.refreshView ();
	}

	/**
	 * Prompts for a profile with validation off, and returns the connection that was shown or
	 * null.
	 */
	@Override
	public t3.utils.connman.Connection2 connect (final boolean saveCredentials) {
		return this.connectOrPrompt (saveCredentials, false);
	}

	/**
	 * Traced through the helpers, connectById(u, flag) ends in connectFull(u, true, flag,
	 * RECENT_CONNECTION_WELCOME_TAB). The flag therefore lands in connectFull's saveCredentials
	 * slot.
	 */
	@Override
	public t3.utils.connman.Connection2 connectById (final UUID uuid, final boolean openQueryWindow) {
		return this.connectAndWait (uuid, true, openQueryWindow);
	}

	/**
	 * Always takes connectFull's validProxy branch, with RECENT_CONNECTION_WELCOME_TAB as the
	 * mode.
	 */
	@Override
	public ListenableFuture connectByIdAsync (final UUID uuid, final boolean saveCredentials) {
		return this.connectFull (uuid, true, saveCredentials, ConnectionOperation.RECENT_CONNECTION_WELCOME_TAB);
	}

	/**
	 * Blocks until the profile returned by getIdFor is connected. The result is not added to the
	 * tree.
	 */
	@Override
	public t3.utils.connman.Connection2 getConnection (final UUID conn) {
		return openSession ((ConnectionId) connectionRepo.getIdFor (conn), null);
	}

	@Override
	public t3.utils.connman.Connection2 getConnectionFor (final ConnectionId info) {
		return this.openSession (info, null);
	}


	/**
	 * Blocking wrapper over openSessionAsync: future.get makes the calling thread wait until the
	 * connect ends. Cancellation, failure or interruption is logged and yields null.
	 */
	@Override
	public t3.utils.connman.Connection2 openSession (final ConnectionId info, final ProxyAddressModel proxy) {
		// With no profile there is nothing to connect, and no future is started.
		if (info == null) {
			return null;
		}

		final var future = this.openSessionAsync (info, proxy);

		if (future != null) {
			try {
				return (t3.utils.connman.Connection2) future.get ();
			} catch (CancellationException | ExecutionException | InterruptedException ex) {
				Logger.error (ex);
			}
		}

		return null;
	}
	
	@Override
	public ListenableFuture connectAsync (final UUID conn) {
		final var info = (ConnectionId) connectionRepo.getIdFor (conn);
		return this.openSessionAsync (info, null);
	}

	/**
	 * Builds a connection target bound to the current shell and the profile, then starts a plain
	 * CONNECT. Nothing is shown here; callers decide what to do with the future's result.
	 */
	@Override
	public ListenableFuture openSessionAsync (final ConnectionId conn, final ProxyAddressModel proxy) {
		final var target = this.connectionRepo.newTarget (this.appWindow.getShell ());
		target.setConnectionId (conn);

		return this.connectionRepo.startConnect (conn, ConnectionOperation.CONNECT, target, proxy);
	}

	/**
	 * If the profile is already connected, a successful connect is logged and the connection is
	 * simply shown. Otherwise a named background thread resolves the profile, creates the
	 * connection with the listener and proxy, and shows it on the display thread. A success, a
	 * null resolve, a cancelled connect and a thrown exception are each logged to QueryListener.
	 */
	@Override
	public void executeOnSession (final ConnectionId info, final ConnectionEventListener eventListener, final ProxyAddressModel proxy, final ConnectionOperation reason) {
		final var connection = this.findConnection (info.getUuid ());

		if (connection != null) {
			QueryListener.INSTANCE.logConnected (info, reason, true);
			this.showConnection (connection, true);
			return;
		}

		// creating connections happens in the background
		var t = new NamedThread (() -> {

			try {
				final var cnx = this.connectionRepo.resolveConnection (info, this.appWindow.getShell ());
				// A null resolve is logged as a failed connect and shows no dialog.
				if (cnx == null) {
					QueryListener.INSTANCE.logConnected (info, reason, false);
					return;
				}
				final var connectedConn = this.connectionRepo.getFactory ().create(cnx, eventListener, proxy);

				if (connectedConn != null) {
					// close newly created connection due to cancellation by listener
					if (eventListener.isCancelled ()) {
						try {
							connectedConn.close ();
						} catch (final Exception ex) {
							Display.getDefault ().syncExec (() -> MessageDialogs
									.showError (this.appWindow.getShell (),
									          "Error Closing Cancelled Connection", ex));
						} finally {
							QueryListener.INSTANCE.logConnected (info, reason, false);
						}
						return;
					}

					QueryListener.INSTANCE.logConnected (info, reason, true);
					// syncExec runs showConnection on the SWT display thread, since widgets may
					// only be touched there; this worker waits until it has run.
					Display.getDefault ().syncExec (() -> showConnection (connectedConn, true));
				}
			} catch (final ConnectionException cex) {
				QueryListener.INSTANCE.logConnected (info, reason, false);
				// When the user has cancelled, the exception is expected and is only logged at
				// debug level; otherwise an error dialog appears. A ConnectionException gets its
				// own dialog title and shows only its message.
				if (eventListener.isCancelled ()) {
					Logger.debug (cex);
				} else {
					Display.getDefault ().syncExec (() ->
							MessageDialogs.showError (this.appWindow.getShell (),
							          "Error Connecting to Replica Member", cex.getMessage ()));
				}
			} catch (final Exception e) {
				QueryListener.INSTANCE.logConnected (info, reason, false);
				if (eventListener.isCancelled ()) {
					Logger.debug (e);
				} else {
					Display.getDefault ().syncExec (() ->
							MessageDialogs.showError (this.appWindow.getShell (),
							          "Error Connecting", e));
				}
			}
		}, "AppController::connect");

		t.start ();
	}

	/**
	 * Removes and closes the connection rather than only testing it. When the connection has a
	 * node and the window agrees to remove it, the node is dropped from connections and the close
	 * is handed to connectExecutor. The tree is then refreshed and true is returned. Returns false
	 * with nothing changed when there is no node or the window refuses.
	 */
	@Override
	public boolean isConnectedTo (final t3.utils.connman.Connection2 connection) {
		final int connectionIndex = this.indexOfConnectionNode (connection);
		if (connectionIndex < 0) {
			return false;
		}

		if (this.appWindow.removeConnection (connection)) {
			QueryListener.INSTANCE.logDisconnected (connection.getProfile ());
			// Removes by the index found above, before any other change to the list, so the
			// position still points at this connection's node. Closing on the executor keeps a
			// slow server close off the calling thread.
			this.connections.remove (connectionIndex);
			Logger.debug ("Closing " + connection.getProfile().getName());

			// close the connection asynchronously
			this.connectExecutor.submit (() -> this.connectionRepo.closeConnection (connection));

			this.appWindow.refreshTree(true);
			return true;
		}

		return false;
	}

	/**
	 * Reloads the connection with the window's event listener and no callback.
	 * removeConnectionsById calls this with a null selection.
	 */
	@Override
	public void applyValue (final t3.utils.connman.Connection2 connection, final Object selection) {
		this.reselectWithPolicy(connection, selection, this.appWindow.getEventListener ());
	}

	/**
	 * Only pushes the registry's current time zone into the document formatter and the shell
	 * parser; no connection is touched.
	 */
	@Override
	public void disconnectAll () {
		DocumentFormatter.setZone (ResultSourceRegistry.getInstance().getZone());
		ShellJsonParser.setZone (ResultSourceRegistry.getInstance().getZone());
	}

	/**
	 * Clears the documents of the selected collections after one confirmation. Every element is
	 * treated as an ExportRequest, and the connection is taken from the first element, so all of
	 * them are expected to share it.
	 */
	@Override
	public void reloadAll (final List elements) {
		if (elements == null || elements.isEmpty()) return;
		// An empty or null list returns before any cast. A first element that is not an
		// ExportRequest would fail the cast.
		final t3.utils.connman.Connection2 connection = ((ExportRequest) elements.get(0)).getConnection();
		if (connection == null) {
			MessageDialogs.showWarning(this.appWindow.getShell (),
			          "Clear Collection", "No connection found");
			return;
		}

		final String msg;
		int choice;
		if (elements.size() == 1) {
			msg = "Clear collection\n" +
					((ExportRequest) elements.get(0)).getDatabaseName() + "." + ((ExportRequest) elements.get(0)).getName() + "\non\n" +
					connection.getDisplayName() + " ?\n\n" +
					"This operation will remove all documents in the collection, though existing index definitions will be preserved. It cannot be undone.";
			// A result of 0 from openDialog, which is the first label, counts as confirmation. Any
			// other value cancels below.
			choice = MessageDialogs.openDialog (this.appWindow.getShell(),
			                                  "Clear Collection", msg,
			                                  3, new String[]{"&Clear Collection", "&Cancel"}, 0);
		} else {
			msg = "Clear " + elements.size() + " collections\non\n" +
					connection.getDisplayName() + " ?\n\n" +
					"This operation will remove all documents in the collection, though existing index definitions will be preserved. It cannot be undone.";
			choice = MessageDialogs.openDialog(this.appWindow.getShell(),
			                                  "Clear Collections", msg,
			                                  3, new String[]{"&Clear Collections", "&Cancel"}, 0);
		}

		if (choice != 0) {
			return;
		}

		// ClearCollectionsTask receives nodesToReload, and RemoveItemsTask receives the same list
		// object. Whatever the task adds is what the callback works on.
		ArrayList nodesToReload = new ArrayList<>();
		final var taskContext = new ClearCollectionsTask (this, elements, nodesToReload);

		TaskRunner.run(taskContext, null, new RemoveItemsTask (this, nodesToReload));
	}

	/**
	 * Confirms dropping collections or views, then hands the list to refreshAll. The first element
	 * decides the kind: an ExportRequest makes it "collection", and anything else makes it "view".
	 * With more than one element the word is pluralized, so three views give "Drop 3 " followed by
	 * RegexTranslator.pluralize("view").
	 */
	@Override
	public void deleteAll (final List elements) {
		if (elements == null || elements.isEmpty()) return;
		String type = elements.get(0) instanceof ExportRequest ? "collection" : "view";
		final t3.utils.connman.Connection2 connection = ((CollectionNode) elements.get(0)).getConnection();
		if (connection == null) {
			MessageDialogs.showWarning(this.appWindow.getShell (),
			          "Drop Collection", "No connection found");
			return;
		}

		final String msg;
		int choice;
		String follow = "";
		// Only collections get the longer warning that mentions documents, index definitions and
		// history.
		if (elements.get(0) instanceof ExportRequest) {
			follow = "This operation will remove the " +
					((elements.size() == 1) ? type : RegexTranslator.pluralize(type)) +
					" including all documents, index definitions, Collection History. It cannot be undone.";
		} else {
			follow = "This operation will remove the " +
					((elements.size() == 1) ? type : RegexTranslator.pluralize(type)) +
					". It cannot be undone.";
		}
		if (elements.size() == 1) {
			msg = "Drop " + type + "\n" +
					((CollectionNode) elements.get(0)).getDatabaseName() + "." + ((CollectionNode) elements.get(0)).getName() + "\non\n" +
					connection.getDisplayName() + " ?\n\n" + follow;
			choice = MessageDialogs.openDialog (this.appWindow.getShell(),
			                                  "Drop " + StringUtils.capitalize(type)
					, msg, 3, new String[]{"&Drop " + StringUtils.capitalize(type), "&Cancel"}, 0);
		} else {
			msg = "Drop " + elements.size() + " " + RegexTranslator.pluralize(type) + "\non\n" +
					connection.getDisplayName() + " ?\n\n" + follow;
			choice = MessageDialogs.openDialog(this.appWindow.getShell(),
			                                  "Drop " + StringUtils.capitalize(type)
					, msg, 3, new String[]{"&Drop " + RegexTranslator.pluralize(type), "&Cancel"}, 0);
		}

		if (choice != 0) {
			return;
		}

		// The confirmed drop is carried out by the refresh task pair that refreshAll starts.
		this.refreshAll(elements);
	}

	/**
	 * Runs RefreshCollectionsTask over the elements. nodesToRefresh is the single list given to
	 * both the task and the JsonParseException callback, and the callback also receives the
	 * original elements.
	 */
	@Override
	public void refreshAll (final List elements) {
		final ArrayList nodesToRefresh = new ArrayList<> ();
		final RefreshCollectionsTask taskContext = new RefreshCollectionsTask (this, elements, nodesToRefresh);
		final JsonParseException callback = new JsonParseException (this, nodesToRefresh, elements);

		TaskRunner.run(taskContext, null, callback);
	}

	/**
	 * Renames a collection. It checks the database and connection, asks for the new name with the
	 * current one prefilled, then runs the rename task with a callback given the same name,
	 * connection and database. Unlike view renames, no duplicate name check happens here.
	 */
	@Override
	public void handleExportRequest (final ExportRequest collectionOrView) {
		if (collectionOrView == null) return;
		final ImportJob database = collectionOrView.getImportJob();
		if (database == null) {
			this.appWindow.showError (new Exception ("Couldn't determine database of this collection"));
			return;
		}

		final t3.utils.connman.Connection2 connection = collectionOrView.getConnection();
		if (connection == null) {
			this.appWindow.showError (new Exception ("Currently not connected"));
			return;
		}


		final String msg = "Rename collection\n" +
				collectionOrView.getDatabaseName() + "." + collectionOrView.getName() + "\non\n" +
				connection.getDisplayName() + " ?\n\n" +
				"Warning:\nYou cannot use renaming with sharded and time-series collections.\n\n" +
				"Warning:\nThis operation obtains a global write lock and\n" +
				"will block other operations until it has completed.\n";


		final InputDialog m = new InputDialog (this.appWindow.getShell(), "Rename Collection", msg, collectionOrView.getName(), null);
		// InputDialog.open returns 0 (Window.OK) only on confirm. Any other code drops the rename.
		if (m.open() != 0) {
			return;
		}

		final String newName = m.getValue();
		// The new name goes to EmptyPanel and ScalarArg as typed, with no trimming or validation.
		final var taskContext = new EmptyPanel (this, connection, database, collectionOrView, newName);
		final ScalarArg callback = new ScalarArg (this, collectionOrView, newName, connection, database);

		TaskRunner.run(taskContext, null, callback);
	}

	/**
	 * Renames a view the same way as a collection, but first refuses a name that database.findView
	 * already knows.
	 */
	@Override
	public void handleImportRequest (final ImportRequest viewToResolve) {
		if (viewToResolve == null) return;
		final ImportJob database = viewToResolve.getImportJob();
		if (database == null) {
			this.appWindow.showError (new Exception ("Couldn't determine database of this view"));
			return;
		}

		final t3.utils.connman.Connection2 connection = viewToResolve.getConnection();
		if (connection == null) {
			this.appWindow.showError (new Exception ("Currently not connected"));
			return;
		}

		final InputDialog m = new InputDialog(this.appWindow.getShell(), "Rename View", "Rename view '" +
				database.getName() + "." + viewToResolve.getName() + "' to:",
		                                             viewToResolve.getName(), null);
		if (m.open() != 0) {
			return;
		}

		final String newName = m.getValue();
		// The duplicate check runs on the client's view list before any task starts, so a refused
		// name never reaches the server.
		if (database.findView(newName) != null) {
			this.appWindow.showError (new Exception ("A view with the name '" + newName + "' already exists."));
			return;
		}

		TaskRunner.run(
				new RenameViewTask (this, connection, database, viewToResolve, newName),
				null,
				new RenameViewCallback (this, viewToResolve, newName, connection, database)
		);
	}

	/**
	 * Creates a collection from the add-collection form. Options are built on the calling thread.
	 * Creation and index listing then run on CompletableFuture's default pool, and the result
	 * returns to the display thread through onCollectionCreated. saveAsHistory is passed to
	 * applyCollectionOptions in its capped slot, and isTimeSeriesCollection reaches
	 * onCollectionCreated in its saveAsHistory slot.
	 */
	@Override
	public void startImport (final ImportJob db, final String collectionName,
	                         final boolean saveAsHistory, final long sizeLimit, final long maxDocuments,
	                         final String storageOptions, final ImportOptions importOptions,
	                         final Optional collationOptions,
	                         final boolean isTimeSeriesCollection, final long expireAfterSeconds,
	                         final TimeSeriesOptions timeSeriesOptions,
	                         final ClusteredIndexOptions clusteredIndexOptions,
	                         final String savedStage) {
		if (db == null) return;
		final ExportOption dbNode = db.getExportOption ();
		if (dbNode == null) {
			this.appWindow.showError (new Exception ("No connection found"));
			return;
		}

		final t3.utils.connman.Connection2 conn = dbNode.getConnection ();
		if (conn == null) {
			this.appWindow.showError (new Exception ("Currently not connected"));
			return;
		}

		final CreateCollectionOptions options = new CreateCollectionOptions ();

		try {
			// A storage engine string that does not parse stops here with an error, and nothing is
			// sent to the server.
			applyCollectionOptions (options, storageOptions, saveAsHistory, sizeLimit,
					maxDocuments, isTimeSeriesCollection, expireAfterSeconds, timeSeriesOptions);
		} catch (final t3.utils.json.ConnectionException jex) {
			this.appWindow.showError(new Exception ("Invalid storage engine configuration."));
			return;
		}

		// Validation options are added only when conn.supportsVersion accepts ServerVersion.of(3,
		// 2).
		if (conn.supportsVersion(t3.utils.connman.version.ServerVersion.of(3, 2))) {
			applyValidation(options, importOptions);
		}

		// The Consumer casts the Optional's value to a Document. If parseCollation fails, the
		// error is logged and options.collation receives null.
		collationOptions.ifPresent ((Consumer<Document>) doc -> {
			Collation collation = null;

			try {
				collation = OptionsCodec.parseCollation(doc);
			} catch (final OptionsParseException ex) {
				Logger.error ("[Add Collection] Unexpected error when parsing collation options from CollationOptionsComposite.");
			}

			options.collation (collation);
		});

		// A null clusteredIndexOptions leaves the driver default untouched.
		if (clusteredIndexOptions != null) {
			options.clusteredIndexOptions (clusteredIndexOptions);
		}

		// If createCollection throws, thenApply is skipped, and whenComplete gets the exception
		// together with a null result. updateAfterCreate then shows that error.
		CompletableFuture
				.supplyAsync (() -> this.createCollectionOnServer (db, collectionName, conn, options))
				.thenApply (this::listIndexInfos)
				.whenComplete ((result, exception) -> {
					this.onCollectionCreated (result, exception, db, collectionName, isTimeSeriesCollection, conn, savedStage);
				});
	}

	/**
	 * Asks for a bucket name and adds a GridFS bucket to db, after checking for the database node
	 * and the connection.
	 */
	@Override
	public void cancelImport (final ImportJob db) {
		if (db == null) return;
		final ExportOption dbNode = db.getExportOption ();
		if (dbNode == null) {
			MessageDialogs.showError(this.appWindow.getShell (),
			                                "Add GridFS Bucket", "No connection found");
			return;
		}

		final t3.utils.connman.Connection2 conn = dbNode.getConnection ();
		if (conn == null) {
			MessageDialogs.showError (this.appWindow.getShell(),
			                                "Add GridFS Bucket", "Currently not connected");
			return;
		}

		final InputDialog m = new InputDialog (this.appWindow.getShell(), "Add GridFS Bucket", "Bucket Name", "", null);
		if (m.open() != 0) {
			return;
		}

		final String bucketName = m.getValue ();

		// A bucket counts as existing if either of its collections does. Bucket "fs" is refused
		// when "fs.chunks" or "fs.files" is present.
		if (db.hasCollection ( bucketName + ".chunks") || db.hasCollection ( bucketName + ".files")) {
			MessageDialogs.showError(this.appWindow.getShell(),
			                                "Add GridFS Bucket", "A bucket '" +
							bucketName + "' already exists!");
			return;
		}

		// CreateGridFsTask gets only the connection and database. The bucket name goes to the
		// ParseFrame callback.
		TaskRunner.run(
				new CreateGridFsTask (this, conn, db),
				null,
				new ParseFrame (this, db, bucketName, conn)
		);
	}


	/**
	 * Asks for the name of a new database on the given connection and creates it.
	 */
	@Override
	public void applyExportOption (final ExportOption connectionNode) {
		if (connectionNode == null) return;
		final t3.utils.connman.Connection2 conn = connectionNode.getConnection ();
		if (conn == null) {
			this.appWindow.showWarning (new Exception("Currently not connected"));
			return;
		}

		// Keeps the last entry so that a reopened dialog shows what the user typed.
		String databaseName = "";
		final String illegalDbNameChars = "/\\.\" $";
		final String illegalWindowsFileChars = "*<>:|?";
		// msg is the combined character set that containsAny checks below, and it is also listed
		// in the warning text.
		final String msg = illegalDbNameChars + illegalWindowsFileChars;

		// The list of existing databases is read once, before the dialog loop.
		final List<String> existingDatabases = conn.listDatabases();

		// Repeats until either the dialog is cancelled, which returns from the method, or a name
		// passes all three checks, which breaks out. Each refused name shows a warning and reopens
		// the dialog with that name.
		do {
			final AddDatabaseDialog dlg = new AddDatabaseDialog (this.appWindow.getShell (), databaseName);
			if (dlg.open() != 0) {
				return;
			}

			databaseName = dlg.getValue ();
			// The upper bound is 63 characters, so a 64-character name is refused, as are a null
			// or empty name.
			if (Strings.isNullOrEmpty(databaseName) || databaseName.length() > 63) {
				MessageDialog.openWarning(this.appWindow.getShell (),
				                                    "Illegal Database Name",
				                                    databaseName + "\n\n" +
						                                    "MongoDB database names must not be empty or longer than 63 characters.");
			} else if (StringUtils.containsAny (databaseName, msg)) {
				// Any single listed character refuses the name. "sales.q1" fails on '.', and "a b"
				// fails on the space.
				MessageDialog.openWarning(this.appWindow.getShell (), "Illegal Database Name",
				                                    databaseName + "\n\n" +
						                                    "The database name contains illegal characters. " +
						                                    "MongoDB database names must not contain the "
						                                    + "following characters:\n" +
						                                    "\n" +
						                                    msg);
			} else if (existingDatabases.contains(databaseName)) {
				MessageDialog.openWarning(this.appWindow.getShell (),
				                                    "Duplicate Database Name",
				                                    "A database with name '" + databaseName + "' already exists.");
			} else {
				break;
			}
		} while (true);

		final String dbName = databaseName;
		final var taskContext = new AddDatabaseTask (this, conn, dbName);
		final JsonContainer callback = new JsonContainer (this, connectionNode, dbName);
		TaskRunner.run(taskContext, null, callback);

	}

	/**
	 * Drops databases after confirmation. Each element is cast to ImportJob, and the connection is
	 * taken from the first element.
	 */
	@Override
	public void exportAll (final List databases) {
		if (databases == null || databases.isEmpty()) return;
		final t3.utils.connman.Connection2 connection = ((ImportJob) databases.get(0)).getConnection();
		if (connection == null) {
			MessageDialogs.showWarning(this.appWindow.getShell (),
			          "Drop Databases", "No connection found");
			return;
		}

		final String msg;
		int choice;
		if (databases.size() == 1) {
			msg = "Drop database\n" +
					((ImportJob) databases.get(0)).getName() + "\n" +
					"on\n" + connection.getDisplayName() + " ?\n\n" +
					"This operation cannot be undone.";
			choice = MessageDialogs.openDialog(this.appWindow.getShell (),
			                          "Drop Database",
			                          msg, 3, new String[]{"&Drop Database", "&Cancel"}, 0);
		} else {
			msg = "Drop " + databases.size() + " databases\n" +
					"on\n" + connection.getDisplayName() + "?\n\n" +
					"This operation cannot be undone.";
			choice = MessageDialogs.openDialog(this.appWindow.getShell (),
			                          "Drop Databases",
			                          msg, 3, new String[]{"&Drop Databases", "&Cancel"}, 0);
		}

		if (choice != 0) {
			return;
		}

		// IdUtil and RefreshTreeTask both receive treeContext and the database list, so the
		// callback sees whatever the task collected.
		final ArrayList treeContext = new ArrayList<> ();
		TaskRunner.run(new IdUtil (this, databases, treeContext), null, new RefreshTreeTask (this, treeContext, databases));
	}

	/**
	 * Drops the selected indexes after confirmation. Unlike the other drops, no connection is
	 * looked up or checked here.
	 */
	@Override
	public void importAll (final List _indexes) {
		if (_indexes == null || _indexes.isEmpty()) return;

		String msg;
		int choice;
		if (_indexes.size() == 1) {
			msg = "Drop index " +
					((IndexNode) _indexes.get(0)).getIndexName() + " ?\n\n" +
					"This operation cannot be undone.";
			choice = MessageDialogs.openDialog(this.appWindow.getShell(), "Drop Index",
			                                  msg, 3, new String[]{"&Drop Index", "&Cancel"}, 0);
		} else {
			msg = "Drop " + _indexes.size() + " indexes?\n\n" +
					"This operation cannot be undone.";
			choice = MessageDialogs.openDialog(this.appWindow.getShell(),
			                                  "Drop indexes", msg, 3, new String[]{"&Drop indexes", "&Cancel"}, 0);
		}

		if (choice != 0) {
			return;
		}

		// JsonField is the task and UuidHexCodec the callback; both share treeContext.
		final ArrayList treeContext = new ArrayList<> ();
		final JsonField taskCallback = new JsonField (this, _indexes, treeContext);
		TaskRunner.run(taskCallback, null, new UuidHexCodec (this, treeContext));
	}

	/**
	 * Reads the connection from the first IndexNode, so the list must not be empty. The enable
	 * flag goes to the task, and the same connection and list go to the callback.
	 */
	@Override
	public void setEnabledAll (final List _indexes, final boolean enable) {
		final t3.utils.connman.Connection2 conn = ((IndexNode) _indexes.get(0)).getConnection();
		TaskRunner.run(
				new UuidByteOrder (this, _indexes, conn, enable), null, new SetEnabledCallback (this, conn, _indexes)
		);
	}


	/**
	 * Turns the callback's key spec into a Document and its settings into IndexOptions, then
	 * creates the index.
	 */
	@Override
	public void runQuery (final t3.utils.connman.Connection2 conn, final String databaseName,
	                      final String collectionName, final QueryCallback queryInfo,
	                      final boolean refreshCollection, final String tabId,
	                      final Function rebind, final Consumer errorConverter) {
		final Document query = DocumentConverter.toDocument (queryInfo.getKeys ());
		final IndexOptions indexOptions;

		// Any exception from toIndexOptions reaches errorConverter as an IllegalStateException,
		// and no index is created.
		try {
			indexOptions = queryInfo.toIndexOptions();
		} catch (final Exception ex) {
			errorConverter.accept (new IllegalStateException ("The input provided contains invalid parameters. Please make sure you have entered valid parameters"));
			return;
		}

		this.createIndexNow (conn, databaseName, collectionName, query, indexOptions, refreshCollection, tabId, rebind, errorConverter);
	}

	@Override
	public void runNamedQuery (final t3.utils.connman.Connection2 conn, final String databaseName,
	                           final String collectionName, final String queryName,
	                           final Function rebind) {
		// A one-element array lets OpenConnectionTask store a QueryCallback that
		// NamedQueryCallback can later read. Both receive the same array.
		final QueryCallback[] taskWrapper = new QueryCallback[1];
		final OpenConnectionTask taskContext = new OpenConnectionTask (this, taskWrapper, conn, databaseName, collectionName, queryName);
		final NamedQueryCallback callback = new NamedQueryCallback (this, taskWrapper, rebind);

		TaskRunner.run(taskContext, null, callback);
	}

	/**
	 * One new ImportOptions instance is shared: RunScriptTask receives it, and so does
	 * LicenseVisitor along with rebind.
	 */
	@Override
	public void runScript (final t3.utils.connman.Connection2 conn, final String databaseName,
	                       final String collectionName, final Function rebind) {
		final ImportOptions importOptions = new ImportOptions ();

		TaskRunner.run(
				new RunScriptTask (this, conn, databaseName, collectionName, importOptions), null, new LicenseVisitor (this, importOptions, rebind)
		);
	}

	/**
	 * Runs RunTask with the caller's ImportOptions. TaskCallback is given handleError.
	 */
	@Override
	public void runTask (final t3.utils.connman.Connection2 conn, final String databaseName,
	                     final String collectionName, final ImportOptions importOptions,
	                     final Consumer handleError) {
		TaskRunner.run(
				new RunTask (this, conn, databaseName, collectionName, importOptions), null, new TaskCallback (this, handleError)
		);
	}

	/**
	 * Parses shell-style JSON with the controller's single ShellJsonParser. Parse failures come
	 * back as the declared ConnectionException.
	 */
	@Override
	public BsonEntry getDocument (final String json) throws t3.utils.json.ConnectionException {
		return this.documentParser.parseDocumentDefault (json, true);
	}

	@Override
	public MongoUserManager getSchemaCache () {
		return this.queryFactory;
	}

	@Override
	public FunctionStore getQueryCache () {
		return this.resultFormatter;
	}

	@Override
	public SettingsCache getSettingsCache () {
		return this.clipboardHelper;
	}

	/**
	 * Extracts the id, database and collection from a DBRef field. Any other node type, or a DBREF
	 * node whose value is not a DBRef, yields the default result with a null id and empty names.
	 */
	@Override
	public ConvertedDocument convertDocument (final DocumentNode node) {
		final var result = new ConvertedDocument (null, "", "");

		if (node.getType () != FieldType.DBREF) {
			return result;
		}

		if (!(node.getValue () instanceof final DBRef ref)) {
			return result;
		}

		result.id = ref.getId ();
		result.databaseName = ref.getDatabaseName ();
		result.collectionName = ref.getCollectionName ();

		return result;
	}

	/**
	 * This method and the document methods after it pass their arguments straight to the single
	 * DocumentOperations instance, which supplies the behavior and the boolean results. Each
	 * method maps to the call it contains: removeField calls previewEdit, addFiles calls
	 * deleteDocuments, and removeFile calls canReplace.
	 */
	@Override
	public boolean updateField (final t3.utils.connman.Connection2 connection, final String databaseName,
	                          final String collectionName, final GridFSView field, final String value,
	                          final int indexOnPage, final int indexOnTab, final GridFSField docInfo,
	                          final int saveOption) {
		return this.documentOps.applyEdit(connection, databaseName, collectionName, field, value, indexOnPage, indexOnTab, docInfo, saveOption);
	}

	@Override
	public boolean removeField (final t3.utils.connman.Connection2 connection, final String databaseName,
	                            final String collectionName, final GridFSView field, final String value,
	                            final int indexOnPage, final int indexOnTab, final GridFSField docInfo,
	                            final int saveOption) {
		return this.documentOps.previewEdit(connection, databaseName, collectionName, field, value, indexOnPage, indexOnTab, docInfo, saveOption);
	}

	@Override
	public boolean updateFieldOption (final t3.utils.connman.Connection2 connection, final String databaseName,
	                                  final String collectionName, final GridFSView field, final String value,
	                                  final boolean isView, final int indexOnPage, final int indexOnTab,
	                                  final GridFSField docInfo, final int saveOption) {
		return this.documentOps.applyEditWithFlag(connection, databaseName, collectionName, field, value, isView, indexOnPage, indexOnTab, docInfo, saveOption);

	}

	@Override
	public boolean removeFieldOption (final t3.utils.connman.Connection2 connection, final String databaseName,
	                                    final String collectionName, final GridFSView field, final String value,
	                                    final boolean isView, final int indexOnPage, final int indexOnTab,
	                                    final GridFSField docInfo, final int saveOption) {
		return this.documentOps.previewEditWithFlag(connection, databaseName, collectionName, field, value, isView, indexOnPage, indexOnTab, docInfo, saveOption);
	}

	@Override
	public void uploadFiles (final t3.utils.connman.Connection2 connection, final String databaseName,
	                             final String collectionName, final GridFSView field,
	                             final List values, final String tabName) {
		this.documentOps.insertDocuments(connection, databaseName, collectionName, field, values, tabName);
	}

	@Override
	public void addFiles (final t3.utils.connman.Connection2 connection, final String databaseName,
	                             final String collectionName, final GridFSView field, final List positions) {
		this.documentOps.deleteDocuments(connection, databaseName, collectionName, field, positions);
	}

	@Override
	public void syncFiles (final t3.utils.connman.Connection2 connection, final String databaseName,
	                             final String collectionName, final GridFSView field,
	                             final List gridFSFileInfoList,
	                             final boolean updateMany, final boolean upsert) {
		this.documentOps.updateDocuments(connection, databaseName, collectionName, field, gridFSFileInfoList, updateMany, upsert);
	}

	@Override
	public void uploadFile (final t3.utils.connman.Connection2 connection, final String databaseName,
	                              final String collectionName, final GridFSView field, final GridFSFileInfo value) {
		this.documentOps.replaceDocuments(connection, databaseName, collectionName, field, value);
	}

	@Override
	public void uploadFileAs(final t3.utils.connman.Connection2 connection, final String databaseName,
	                               final String collectionName, final GridFSView field,
	                               final GridFSFileInfo value, final String replacementDoc) {
		this.documentOps.replaceDocumentsIn(connection, databaseName, collectionName, field, value, replacementDoc);
	}

	/**
	 * Clears DocumentOperations' cached documents for the view. Nothing is reloaded here.
	 */
	@Override
	public void refreshView (final GridFSView field) {
		this.documentOps.clearDocumentCache(field);
	}

	@Override
	public boolean removeFile (final t3.utils.connman.Connection2 connection, final String databaseName, final String collectionName,
	                           final GridFSView field, final GridFSFileInfo value, final String replacementDoc) {
		return this.documentOps.canReplace(connection, databaseName, collectionName, field, value, replacementDoc);
	}

	@Override
	public void clearCaches () {
		this.connectionRepo.clearCaches();
	}

	@Override
	public Collection listSessions () {
		return this.connectionRepo.listSessions();
	}

	/**
	 * True when listSupported returns at least one entry.
	 */
	@Override
	public boolean isSupported (final SupportedFeature feature) {
		return !this.listSupported (feature).isEmpty();
	}

	@Override
	public List listSupported (final SupportedFeature feature) {
		// A feature outside the static ConnectionManager.supportedFeatures set gives an empty list
		// without asking the repository.
		if (!ConnectionManager.supportedFeatures.contains(feature)) {
			return Collections.emptyList();
		}

		return this.connectionRepo.findSupported(feature);
	}

	/**
	 * Prompt the user to select a connection and show it.
	 *
	 * @return the connected connection, or null
	 */
	public t3.utils.connman.Connection2 connectOrPrompt (final boolean saveCredentials, final boolean isValidated) {
		// Passes no preselected profile and sets createIfNeeded to true.
		return this.connectWithPrompt(saveCredentials, isValidated, null, true);
	}

	/**
	 * Prompt the user to select a connection and show it.
	 *
	 * @return the connected connection, or null
	 */
	public t3.utils.connman.Connection2 connectWithPrompt (final boolean saveCredentials, final boolean validated, final ConnectionId conn, final boolean createIfNeeded) {
		// findConnection is passed as the lookup so the prompt can recognize profiles that are
		// already connected. A null result leaves the tree untouched.
		final t3.utils.connman.Connection2 connection = (t3.utils.connman.Connection2) this.connectionRepo.promptConnection (this.appWindow.getShell(),
								(Function<UUID, t3.utils.connman.Connection2>) (uuid) -> this.findConnection(uuid), validated, conn, createIfNeeded);

		if (connection != null) {
			this.showConnection (connection, saveCredentials);
		}

		return connection;
	}

	/**
	 * Prompts with both saving and validation on.
	 */
	public void openDefaultConnection() {
		this.connectOrPrompt (true, true);
	}

	/**
	 * Returns a connection that is already known without showing it again. Otherwise the calling
	 * thread blocks on the background connect. A non-null result is shown through
	 * LayoutUtils.runAsync and returned, with validated passed as showConnection's save flag.
	 * Failures are logged and give null.
	 */
	public t3.utils.connman.Connection2 connectAndWait (final UUID conn, final boolean saveCredentials, final boolean validated) {
		final t3.utils.connman.Connection2 connection = this.findConnection (conn);

		if (connection != null) {
			return connection;
		}

		// connectInBackground also registers its own show callback in connectFull.
		final var future = this.connectInBackground(conn, saveCredentials, validated);

		if (future != null) {
			try {
				final var ret = (t3.utils.connman.Connection2) future.get();

				if (ret != null) {
					LayoutUtils.runAsync(() -> this.showConnection (ret, validated));
				}

				return ret;
			} catch (final CancellationException | ExecutionException | InterruptedException ex) {
				Logger.error (ex);
			}
		}

		return null;
	}

	/**
	 * Maps to connectFull(conn, saveCredentials, validated, RECENT_CONNECTION_WELCOME_TAB), so
	 * saveCredentials lands in the validProxy slot and validated in the save slot.
	 */
	public ListenableFuture connectInBackground (final UUID conn, final boolean saveCredentials, final boolean validated) {
		return this.connectFull (conn, saveCredentials, validated, ConnectionOperation.RECENT_CONNECTION_WELCOME_TAB);
	}

	/**
	 * Always uses connectFull's validProxy branch with the given mode.
	 */
	public ListenableFuture connectWithMode (final UUID conn, final boolean saveCredentials, final ConnectionOperation mode) {
		return this.connectFull (conn, true, saveCredentials, mode);
	}

	public ListenableFuture connectProfileWithMode (final ConnectionId profile, final boolean saveCredentials, final ConnectionOperation mode) {
		return this.connectWithMode (profile.getUuid(), saveCredentials, mode);
	}

	/**
	 * Shared entry point for the async connect methods. A connection that is already known is
	 * shown at once and returned in a completed future. Otherwise validProxy chooses the connect:
	 * true connects by UUID with the shell and mode. False connects the stored ConnectionId as a
	 * plain CONNECT with no shell, and mode is then unused. The future goes back to the caller
	 * either way.
	 */
	public ListenableFuture connectFull (final UUID id, final boolean validProxy, final boolean saveCredentials, final ConnectionOperation mode) {
		final t3.utils.connman.Connection2 connection = this.findConnection (id);

		if (connection != null) {
			LayoutUtils.runSync (() -> this.showConnection (connection, saveCredentials));
			return Futures.immediateFuture (connection);
		}

		ListenableFuture future;

		if (validProxy) {
			future = this.connectionRepo.connectFuture(id, this.appWindow.getShell (), mode);
		} else {
			final ConnectionId info = (ConnectionId) getConnectionRepository().getIdFor(id);
			future = this.connectionRepo.connectFuture(info, ConnectionOperation.CONNECT, null);
		}

		if (future != null) {
			// The connection is shown only when the future delivers a non-null value, and runSync
			// moves that onto the display thread.
			FutureUtils.addCallback (future, (Consumer<t3.utils.connman.Connection2>) cnx -> {
				if (cnx != null) {
					LayoutUtils.runSync (() -> this.showConnection (cnx, saveCredentials));
				}
			});
		}

		return future;
	}

	/**
	 * Adds a node only when the navigator has none for this connection, so showing a connection
	 * twice does not duplicate it. In both cases updateNode is called on the resulting node with
	 * the save flag.
	 */
	private void addConnectionNode (final t3.utils.connman.Connection2 connection, final boolean shouldSave) {
		// make sure the connection has not already been added
		ExportOption connectionNode = this.appWindow.getNavigator ().findNode (connection);

		if (connectionNode == null) {
			connectionNode = ExportOption.forConnection (connection);
			this.connections.add (connectionNode);
			this.appWindow.refreshTree(shouldSave);
			this.appWindow.getNavigator ().refreshNavigator ();

			// A new connection is expanded right away only when the registry's isEnabled setting
			// is on.
			if (ResultSourceRegistry.getInstance().isEnabled()) {
				this.appWindow.expandConnection (connection);
			}
		}

		this.appWindow.updateNode (connectionNode, shouldSave);
	}

	/**
	 * Disconnects through isConnectedTo. Returns false when the profile has no live connection or
	 * when isConnectedTo refused.
	 */
	public boolean disconnectById (final UUID conn) {
		final t3.utils.connman.Connection2 connection = this.findConnection (conn);

		if (connection != null) {
			return this.isConnectedTo (connection);
		}

		return false;
	}

	/**
	 * Reloads, with a null selection, every server node whose connection UUID equals connId; nodes
	 * without a connection are skipped. The loop runs over the separate list that getServerNodes
	 * returns.
	 */
	public void removeConnectionsById (final UUID connId) {
		for (final var cnxNode: this.getServerNodes ()) {
			if (cnxNode.getConnection() != null && connId.equals(cnxNode.getConnection().getConnectionUuid())) {
				this.applyValue (cnxNode.getConnection(), null);
			}
		}
	}

	/**
	 * Reloads with the window's listener and a callback that reselectFull hands to the repository.
	 */
	public void reselectWithCallback (final t3.utils.connman.Connection2 connection, final Object selection, final Runnable callback) {
		this.reselectFull (connection, selection, this.appWindow.getEventListener (), callback);
	}

	public void reselectWithPolicy (final t3.utils.connman.Connection2 connection, final Object selection, final ConnectionEventListener eventListener) {
		this.reselectFull (connection, selection, eventListener, null);
	}

	/**
	 * Reselect the given connection and refresh the tree.
	 * @param selection selection may be null
	 */
	public void reselectFull (final t3.utils.connman.Connection2 connection, Object selection,
	                          final ConnectionEventListener eventListener, final Runnable callback) {

		// Once the window's shell is disposed there is nothing left to restore.
		if (this.appWindow.getShell().isDisposed()) {
			return;
		}

		// The shared session state is reset before the reload starts.
		t3.utils.connman.Connection2.resetSession();

		// An index selection is replaced by the node that IndexNode.getTarget returns, so the
		// reselect restores that target instead.
		if (selection instanceof final IndexNode cnodeIndex) {
			selection = cnodeIndex.getTarget();
		}

		final Object selObj = selection;
		// The expanded paths are captured before the connection's item is collapsed below;
		// otherwise they would be lost.
		final HashSet<String> expanded = this.collectExpandedPaths(connection);

		if (selObj instanceof final ExportRequest cnode) {
			this.appWindow.getNavigator().expandPath(cnode.getDatabaseName(), cnode.getName());
		}

		// collapse the tree item of the identified connection
		for (final var cnxNode: this.getServerNodes ()) {
			// The top-level tree item is matched by its text equaling the node's name, and only
			// the first match is collapsed.
			if (cnxNode.getConnection().equals(connection)) {
				for (final var dbItem: this.appWindow.getNavigator().getTree().getItems ()) {
					if (dbItem.getText ().equals(cnxNode.getName ())) {
						dbItem.setExpanded(false);
						break;
					}
				}

				break;
			}
		}

		// The reload is handed to the repository. ReselectCallback receives the saved paths and
		// the selection, and the optional callback is passed along unchanged.
		this.connectionRepo.reselect(connection, eventListener,
				new ReselectCallback (this, expanded, selObj), callback);
	}

	/**
	 * Reloads every connection in the list. Only the expanded paths of the given connection are
	 * saved.
	 */
	public void refreshTreeFor (final t3.utils.connman.Connection2 connection, final Object selection) {

		if (this.appWindow.getShell().isDisposed()) {
			return;
		}

		t3.utils.connman.Connection2.resetSession();

		// A null connection gives an empty set, so no expanded state is restored.
		final HashSet<String> expanded = connection != null ? this.collectExpandedPaths(connection) : new HashSet<String>();

		if (selection instanceof final ExportRequest cnode) {
			this.appWindow.getNavigator().expandPath(cnode.getDatabaseName(), cnode.getName());
		}

		// collapse all top-level tree items
		for (final var dbItem: this.appWindow.getNavigator().getTree().getItems ()) {
			dbItem.setExpanded(false);
		}

		// Every server node is reloaded, and each gets its own ReselectAllCallback with the same
		// saved set and selection.
		for (final var node: this.connections) {
			if (node instanceof ExportOption) {
				final var conn = ((ExportOption) node).getConnection();

				this.connectionRepo.reselect(conn, this.appWindow.getEventListener(),
						new ReselectAllCallback(this, expanded, selection));
			}
		}
	}

	/**
	 * Swaps the node of conn for a fresh node of newConn at the same list position, then restores
	 * the tree state in the navigator's viewer. Nothing happens when newConn is null or conn has
	 * no node.
	 */
	void replaceConnectionNode (final t3.utils.connman.Connection2 conn,
	                                    final t3.utils.connman.Connection2 newConn,
	                                    final HashSet<String> expanded, final Object selection) {
		if (newConn == null) {
			return;
		}

		final int index = this.indexOfConnectionNode(conn);
		if (index < 0) {
			return;
		}

		// The old connection is closed only when its server key is a different reference from the
		// new one.
		if (conn.getServerKey () != newConn.getServerKey()) {
			this.connectionRepo.closeConnection (conn);
		}

		final ExportOption newConnectionNode = ExportOption.forConnection (newConn);

		// replace node
		this.connections.add (index, newConnectionNode);
		// Inserting and then removing keeps the position. With [A, old, C] and index 1, the add
		// gives [A, new, old, C], and removing index 2 gives [A, new, C].
		this.connections.remove (index + 1);

		// expand nodes
		final TreeViewer viewer = this.appWindow.getNavigator ().getTreeViewer ();
		if (viewer.getTree ().isDisposed()) {
			return;
		}

		// Redraw is off while the tree refreshes and expands, so it paints once. The finally block
		// turns it back on even if a step throws.
		viewer.getTree ().setRedraw (false);

		try {
			viewer.refresh ();
			viewer.setExpandedState (newConnectionNode, true);

			// expand databases
			for (final ImportJob db : (List<ImportJob>) newConnectionNode.getChildren ()) {
				// expanded holds dot-joined segment strings, so a database is re-expanded only by
				// an entry equal to its name. Longer entries such as "db1.coll" do not match here.
				if (expanded.contains (db.getName ())) {
					viewer.setExpandedState(db, true);
				}

				// restore selection
				if (selection instanceof ImportJob &&
				    ((ImportJob) selection).getName ().equals (db.getName ())) {
					// The selection is matched by name, because the old ImportJob object belonged
					// to the replaced node.
					viewer.setSelection (new StructuredSelection (db));
				}
			}

			// expand group
			final GroupItem group = newConnectionNode.getGroup ();
			// The group is re-expanded only if its string form was among the saved paths.
			if (group != null && expanded.contains (group.toString ())) {
				viewer.setExpandedState (group, true);
			}
		} finally {
			viewer.getTree ().setRedraw (true);
		}
	}

	/**
	 * Builds strings for the expanded paths under conn's node by joining the segments after the
	 * connection with '.'. For example, [conn, db1] gives "db1" and [conn, db1, coll] gives
	 * "db1.coll".
	 */
	private HashSet<String> collectExpandedPaths (final t3.utils.connman.Connection2 conn) {
		final TreePath[] paths = this.appWindow.getNavigator ().getTreeViewer ().getExpandedTreePaths ();
		final HashSet<String> expanded = new HashSet<> ();

		for (final TreePath p : paths) {
			// ignore paths that do not start with the identified connection
			if (!(p.getFirstSegment () instanceof ExportOption) ||
			    ((ExportOption) p.getFirstSegment ()).getConnection () != conn) {
				continue;
			}

			final StringBuilder pathSb = new StringBuilder ();
			for (int i = 1; i < p.getSegmentCount (); i++) {
				if (i > 1) {
					pathSb.append ('.');
				}

				pathSb.append (p.getSegment (i).toString ());
			}

			final String pathStr = pathSb.toString ();

			// The bare connection path yields "" and is left out.
			if (!pathStr.isEmpty ()) {
				expanded.add (pathStr);
			}
		}

		return expanded;
	}

	/**
	 * The SQL methods here pass the current shell to the credential store, which does the work.
	 * The SqlSession casts assume the store returns one.
	 */
	public SqlSession getSqlSession () {
		return (SqlSession) this.getCredentialStore().openSqlSession (this.appWindow.getShell());
	}

	public SqlSession getSqlSessionFor (final StageRowPanel item) {
		return (SqlSession) this.getCredentialStore().openSqlSessionFor (this.appWindow.getShell(), item);
	}

	public void openSqlEditor() {
		this.openSqlEditorFor (null);
	}

	public void openSqlEditorFor (final t3.veltavio.connection.SqlConnectionInfo info) {
		this.getCredentialStore().openSqlEditor (this.appWindow.getShell(), null, false, false, info, StageRowPanel.OTHER);
	}

	/**
	 * Differs from openSqlEditorFor only in the flags it passes to openSqlEditorWith.
	 */
	public void openSqlEditorStacked (final t3.veltavio.connection.SqlConnectionInfo info) {
		this.getCredentialStore().openSqlEditorWith (this.appWindow.getShell(), null, true, false, info, StageRowPanel.OTHER, false);
	}

	/**
	 * Passes the query to docsViewer.cancelQuery. closeDocs below cancels every query.
	 */
	@Override
	public void showDocs (final DocQuery docs) {
		this.docsViewer.cancelQuery(docs);
	}

	@Override
	public void closeDocs () {
		this.docsViewer.cancelAllQueries();
	}

	@Override
	public ConnectionManager getConnectionRepository () {
		return this.connectionRepo;
	}

	@Override
	public CredentialStore getCredentialStore () {
		return this.credentialStore;
	}

	/**
	 * Forwards the new shell to the window. The helpers built in the constructor read the shell
	 * through appWindow::getShell.
	 */
	@Override
	public void onShellChanged (final Shell shell) {
		this.appWindow.setParentShell(shell);
	}

	@Override
	public MongoDocsController getDocsViewer () {
		return this.docsViewer;
	}

	@Override
	public DataTransferManager getDataTransfer () {
		return this.dataTransfer;
	}

	@Override
	public SqlExporter getSqlExporter () {
		return this.sqlExporter;
	}

	@Override
	public HashtagResolver getImportWizard () {
		return this.importWizard;
	}

	@Override
	public ResultSourceRegistry getSettings () {
		return this.settings;
	}

	/**
	 * Each call returns a new DocumentFormatter as the PreferenceStore.
	 */
	@Override
	public PreferenceStore newPreferenceStore () {
		return new DocumentFormatter ();
	}

	public MaskingDialogs getDialogs () {
		return this.dialogs;
	}

	public SchemaDesigner getSchemaDesigner () {
		return this.schemaDesigner;
	}

	/**
	 * Refreshes each distinct database of the selection once. Items in databases a, a and b give
	 * two refreshes, one for a and one for b.
	 */
	final void refreshCollectionsForSelection (final List<?> selectedItems) {
		if (selectedItems == null || selectedItems.isEmpty()) return;
		final Set<String> updatedNames = new HashSet<> ();

		selectedItems.forEach(item -> {
			updatedNames.add (((CollectionNode) item).getDatabaseName());
		});

		// Every refresh uses the first item's connection, so the items are expected to share it.
		updatedNames.forEach(u ->
				this.appWindow.refreshDatabase (((CollectionNode) selectedItems.get(0)).getConnection(), u));
	}

	/**
	 * Returns the collection from the node of the first server whose profile UUID matches
	 * connection's. Returns null when no node matches or the database or collection is missing.
	 */
	public ExportRequest findCollection (final t3.utils.connman.Connection2 connection, final String db,
	                                               final String coll) {
		for (final var cnxNode: this.getServerNodes ()) {
			// only search the node of the given connection's profile
			if (!cnxNode.getConnection ().getProfile ().getUuid ().equals (connection.getProfile ().getUuid ())) {
				continue;
			}

			final ImportJob dbNode = cnxNode.findDatabase (db);

			if (dbNode != null) {
				final ExportRequest collection = dbNode.findCollection (coll);

				if (collection != null) {
					return collection;
				}
			}

			// The search stops at the first profile match, whether the collection was found there
			// or not.
			break;
		}

		return null;
	}

	/**
	 * Runs ColumnId with a CreateIndexCallback, and both receive the same name and options.
	 */
	private void createIndexNow (final t3.utils.connman.Connection2 conn, final String databaseName,
	                             final String collectionName, final Document index,
	                             final IndexOptions indexOptions,
	                             final boolean refreshCollection, final String tabId, final Function rebind,
	                             final Consumer errorConverter) {
		// When no name was given, a name derived from the key document is filled in, so the task
		// and the callback refer to the same name.
		if (indexOptions.getName () == null) {
			indexOptions.name(OptionsCodec.defaultIndexName (index));
		}

		final var name = indexOptions.getName();
		// A one-element flag array given to both the task and the callback, so the task can mark a
		// failure that the callback then sees.
		final var failedIndex = new boolean[] { false };

		TaskRunner.run(
				new ColumnId (this, conn, databaseName, collectionName, refreshCollection, tabId,
						failedIndex, index, indexOptions, name),
				null,
				new CreateIndexCallback (this, conn, databaseName, collectionName, failedIndex,
						tabId, name, indexOptions, rebind, errorConverter));
	}

	/**
	 * Runs on the pool thread started by startImport. A failed createCollection throws out of
	 * supplyAsync and into whenComplete. Returns the new collection's handle for listIndexInfos.
	 */
	private MongoCollection<Document> createCollectionOnServer(final ImportJob db, final String coll, final t3.utils.connman.Connection2 conn, final CreateCollectionOptions options) {
		final var handle = conn.getDatabase(db.getName ());

		handle.createCollection(coll, options);

		return handle.getCollection(coll);
	}

	/**
	 * Reads the new collection's indexes, skipping entries that have no "name".
	 */
	private List<TreeItem2> listIndexInfos(final MongoCollection<Document> handle) {
		final List<TreeItem2> indexInfos = new ArrayList<>();

		for (final Document doc: handle.listIndexes()) {
			if (doc.containsKey("name")) {
				final var newIndexName   = doc.getString("name");
				// The hidden and clustered flags come from the key being present, whatever its
				// value, so {"hidden": false} still sets hidden.
				final var newIsHidden    = doc.containsKey("hidden");
				final var newIsClustered = doc.containsKey("clustered");

				final var indexInfo = new TreeItem2(newIndexName, newIsHidden, newIsClustered);
				indexInfos.add(indexInfo);
			}
		}

		return indexInfos;
	}

	/**
	 * whenComplete runs off the display thread, so the update is queued with asyncExec, and the
	 * pool thread does not wait for it.
	 */
	private void onCollectionCreated(final List<TreeItem2> indexInfos, final Throwable ex,
        final ImportJob db, final String coll,
        final boolean saveAsHistory, final t3.utils.connman.Connection2 conn, final String savedStage) {
		Display.getDefault().asyncExec(() -> this.updateAfterCreate(indexInfos, ex, db, coll, saveAsHistory, conn, savedStage));
	}

	/**
	 * On success the collection is added with its index list; on failure the error is shown.
	 */
	private void updateAfterCreate(final List<TreeItem2> indexInfos, final Throwable ex,
					final ImportJob db, final String coll,
					final boolean saveAsHistory, final t3.utils.connman.Connection2 conn, final String savedStage) {
		if (ex == null) {
			this.appWindow.addCollection(db, coll, saveAsHistory, indexInfos, savedStage);
		} else {
			this.appWindow.showError(ex);
		}

		// The database is refreshed in both cases, so the tree follows the server's state.
		this.appWindow.refreshDatabase(conn, db.getName());
	}

	/**
	 * Queues a close for every server node whose connection is connected, skipping nodes with
	 * none. It then shuts the executor down and waits up to 5 seconds. shutdownNow interrupts
	 * closes still running and returns those never started, whose count is logged before
	 * ResourceCleaner.releaseAll.
	 */
	public void dispose () {
		for (final ExportOption serverNode: this.getServerNodes ()) {
			final t3.utils.connman.Connection2 conn = serverNode.getConnection ();
			if (null == conn || !conn.isConnected()) {
				continue;
			}

			// close the connection asynchronously
			this.connectExecutor.submit (() -> this.connectionRepo.closeConnection (conn));
		}

		// wait for all connections to close
		this.connectExecutor.shutdown ();

		try {
			// False means the 5 seconds ran out, and shutdownNow below takes over the remaining
			// closes.
			if (!this.connectExecutor.awaitTermination (5, TimeUnit.SECONDS)) {
				Logger.debug ("Could not finish closing connections in time, moving on.");
			}
		} catch (final InterruptedException ex) {
			Logger.warn (ex, "An error occurred while trying to close all connections.");
		}

		// shutdownNow is reached on every path, including after an interrupted wait.
		final List<Runnable> unclosedConns = this.connectExecutor.shutdownNow ();
		Logger.debug ("Remaining disconnect requests: " + unclosedConns.size ());

		ResourceCleaner.releaseAll ();
	}

	/**
	 * markPending, isPending and clearPending form a plain membership set keyed by profile UUID. A
	 * duplicate add has no effect.
	 */
	public void markPending (final UUID uuid) {
		this.pendingConnections.add (uuid);
	}

	public boolean isPending (final UUID uuid) {
		return this.pendingConnections.contains (uuid);
	}

	public void clearPending () {
		this.pendingConnections.clear ();
	}

	/**
	 * Called from the constructor before the helpers are built. With SSH credential management
	 * available, the manager is set up on the repository's info repository, and an error is logged
	 * if that repository is missing; otherwise the default setup is used. Any exception is logged
	 * and shown in a dialog, and construction continues.
	 */
	public void initCredentialManager () {
		try {
			if (AppContext.hasFeature(AppFeature.SSH_CREDENTIAL_MANAGEMENT)) {
				if (this.connectionRepo.getInfoRepository () != null) {
					CredentialManagerSetup.init (this.connectionRepo.getInfoRepository());
				} else {
					Logger.error ("Connection Info Repository is not available!");
				}
			} else {
				CredentialManagerSetup.initDefault ();
			}
		} catch (final Exception ex) {
			Logger.error("Not able to create credential. " + ex);
			MessageDialogs.showError (this.appWindow.getShell(), "Failed to start credential manager", ex.getMessage());
		}

	}
}
