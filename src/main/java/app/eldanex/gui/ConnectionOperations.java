/*
 * Contract for the connection work the GUI hands off: connecting and opening sessions, bulk
 * actions on lists of connections, import and export, queries and scripts, GridFS field and file
 * edits, and cache access. Several operations come as a blocking call returning a Connection2 plus
 * an asynchronous twin returning a Guava ListenableFuture. Most data operations take a Connection2
 * with database and collection names, so one must first come from connect, connectById,
 * getConnection or openSession.
 */
package app.eldanex.gui;

import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import t3.eldanex.gui.collection.ImportOptions;
import t3.eldanex.gui.index.model.QueryCallback;
import t3.utils.ConvertedDocument;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionEventListener;
import t3.utils.connman.ConnectionOperation;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.json.ConnectionException;
import t3.utils.features.SupportedFeature;
import t3.utils.storedfunction.FunctionStore;
import t3.utils.gridfs.GridFSField;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.gridfs.GridFSView;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;
import t3.utils.settings.SettingsCache;
import t3.utils.auth.MongoUserManager;

public interface ConnectionOperations extends ConnectionCallbackBase {
    Connection2 connect(boolean silent);

    /**
     * Blocking twin of connectByIdAsync: same id and interactive flag, but the caller waits and
     * receives the connection directly.
     */
    Connection2 connectById(UUID id, boolean interactive);

    ListenableFuture connectByIdAsync(UUID id, boolean interactive);

    Connection2 getConnection(UUID id);

    /**
     * Looks up by ConnectionId, whereas getConnection takes the raw UUID.
     */
    Connection2 getConnectionFor(ConnectionId id);

    /**
     * Blocking twin of openSessionAsync, taking the same ConnectionId and proxy address model.
     */
    Connection2 openSession(ConnectionId id, ProxyAddressModel model);

    ListenableFuture connectAsync(UUID id);

    ListenableFuture openSessionAsync(ConnectionId id, ProxyAddressModel model);

    /**
     * Returns nothing, so outcomes reach the caller only through the supplied
     * ConnectionEventListener.
     */
    void executeOnSession(ConnectionId id, ConnectionEventListener listener, ProxyAddressModel model, ConnectionOperation reason);

    boolean isConnectedTo(Connection2 connection);

    void applyValue(Connection2 connection, Object value);

    void disconnectAll();

    /**
     * This and the following bulk methods each act on a whole list of connections at once.
     */
    void reloadAll(List connections);

    void deleteAll(List connections);

    void refreshAll(List connections);

    void handleExportRequest(ExportRequest request);

    void handleImportRequest(ImportRequest request);

    /**
     * Starts an import for a job that cancelImport can later stop when given the same ImportJob.
     */
    void startImport(ImportJob job, String collection, boolean skipDuplicates, long bulkSize, long limit, String database, ImportOptions options, Optional mode, boolean validate, long limitValue, TimeSeriesOptions timeSeries, ClusteredIndexOptions clustered, String compression);

    void cancelImport(ImportJob job);

    void applyExportOption(ExportOption option);

    void exportAll(List option);

    void importAll(List option);

    void setEnabledAll(List connections, boolean enabled);

    void runQuery(Connection2 connection, String database, String collection, QueryCallback callback, boolean useScript, String queryText, Function transformer, Consumer consumer);

    void runNamedQuery(Connection2 connection, String database, String name, String version, Function parser);

    void runScript(Connection2 connection, String database, String script, Function parser);

    void runTask(Connection2 connection, String database, String collection, ImportOptions options, Consumer callback);

    /**
     * Redeclared from ConnectionCallbackBase; a lookup by string id can fail with the checked
     * ConnectionException, which callers must catch or declare.
     */
    @Override
    BsonEntry getDocument(String id) throws ConnectionException;

    MongoUserManager getSchemaCache();

    FunctionStore getQueryCache();

    SettingsCache getSettingsCache();

    ConvertedDocument convertDocument(DocumentNode docRef);

    /**
     * The four field edits below share the connection, database, collection, view and key
     * parameters and report their outcome as a boolean; the option variants add an enabled flag.
     */
    boolean updateField(Connection2 connection, String database, String collection, GridFSView view, String key, int index, int value, GridFSField op, int flags);

    boolean removeField(Connection2 connection, String database, String collection, GridFSView view, String key, int index, int value, GridFSField op, int flags);

    boolean updateFieldOption(Connection2 connection, String database, String collection, GridFSView view, String key, boolean enabled, int index, int value, GridFSField flag, int flags);

    boolean removeFieldOption(Connection2 connection, String database, String collection, GridFSView view, String key, boolean enabled, int index, int value, GridFSField flag, int flags);

    /**
     * The GridFS file methods below, except refreshView, share the connection, database,
     * collection and view prefix; uploadFiles also takes a base path that addFiles lacks.
     */
    void uploadFiles(Connection2 connection, String database, String collection, GridFSView view, List files, String basePath);

    void addFiles(Connection2 connection, String database, String collection, GridFSView view, List files);

    void syncFiles(Connection2 connection, String database, String collection, GridFSView view, List buckets, boolean fullSync, boolean dryRun);

    void uploadFile(Connection2 connection, String database, String collection, GridFSView view, GridFSFileInfo fileInfo);

    void uploadFileAs(Connection2 connection, String database, String collection, GridFSView view, GridFSFileInfo fileInfo, String directory);

    void refreshView(GridFSView view);

    boolean removeFile(Connection2 connection, String database, String collection, GridFSView view, GridFSFileInfo fileInfo, String path);

    void clearCaches();

    Collection listSessions();

    /**
     * Yes-or-no check for one feature; listSupported returns a list for the same feature type
     * instead.
     */
    boolean isSupported(SupportedFeature feature);

    List listSupported(SupportedFeature feature);
}
