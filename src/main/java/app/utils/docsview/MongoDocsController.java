/*
 * Turns actions on a MongoDB document tree view into driver filters and update documents, and runs
 * queries whose results return to a view. Most edit methods follow the same steps: check that the
 * owning document has an _id, build either an _id filter or a filter chosen by FieldScope, then
 * run the update off the UI thread. In that run the action is prepared with ActionRecorder, the
 * update executes, the capture is recorded only if the update did not fail, and a callback is
 * posted to the panel's UI thread. Query methods wrap a query in a DocQuery, submit a task to an
 * executor and bind the future in QueryTracker so cancelQuery can stop it.
 */
package app.utils.docsview;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import t3.app.DocumentDiff;
import t3.app.ui.panels.OwnerPanel;
import app.capture.CaptureContext;
import t3.core.actions.ActionContextBuilder;
import app.capture.NanoTicket;
import app.capture.CaptureResult;
import app.capture.UpdateType;
import app.capture.CaptureFlags;
import t3.core.actions.ActionRecorder;
import app.capture.ArrayPosition;
import app.capture.DocumentPair;
import app.capture.ActionType;
import t3.core.async.ActionRunner;
import t3.a.actions.WriteMode;
import t3.utils.CurrentOpsFilter;
import t3.utils.Formats;
import app.utils.DocResultSet;
import t3.utils.ResultsPanel;
import t3.utils.SerializationStyle;
import t3.utils.SerializedText;
import t3.utils.ValueCompare;
import app.utils.NamedThread;
import t3.utils.compare.CompareOptions;
import t3.utils.connman.Connection2;
import t3.utils.connman.ViewSource;
import t3.utils.connman.version.ServerVersion;
import t3.utils.document.ArrayNode;
import t3.utils.document.CompareState;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.FieldValueProviderIF;
import t3.utils.document.ColumnId;
import t3.utils.exec.QueryExecutors;
import t3.utils.exec.QueryTracker;
import t3.utils.export.ExportOptionType;
import t3.utils.bson.DocumentConverter;
import t3.utils.mongo.EditUtil;
import t3.utils.mongo.compare.CompareJob;
import t3.utils.mongo.copy.CollectionCopier;
import t3.utils.importer.CopyViewWorker;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.mongo.query.FindOneTask;
import t3.utils.mongo.query.NextPageTask;
import t3.utils.mongo.query.PagedQueryTask;
import t3.utils.mongo.callbacks.ResultCallback;
import t3.utils.mongo.tasks.AsyncCallback;
import t3.utils.mongo.tasks.BackgroundTask;
import t3.utils.mongo.tasks.TaskRunner;
import t3.utils.mongo.tasks.UpdateOutcome;
import t3.utils.ops.OpsNode;
import t3.utils.ops.OpsResult;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.sync.BulkUpdateTracker;
import t3.utils.json.ConnectionException;
import t3.utils.json.Escapers;
import t3.utils.text.JsonInput;
import t3.utils.layout.LayoutUtils;

/**
 * Holds no mutable state of its own. The copier and the read-only check are fixed at construction,
 * and withReadOnlyCheck returns a new controller instead of changing this one, so one instance can
 * be shared by many panels.
 */
public final class MongoDocsController implements QueryHelper
{
    /**
     * Default used by the public constructor, so a controller built without withReadOnlyCheck
     * marks every capture context as writable.
     */
    private static final ReadOnlyCheck NEVER_READ_ONLY = ()->false;
    private static final boolean ENABLED = true;

    /**
     * Only copyCollection uses it, passing every argument through unchanged.
     */
    private final CollectionCopier delegate;
    /**
     * Asked again each time a capture context is built rather than read once, so a check whose
     * answer changes over time affects later actions.
     */
    final ReadOnlyCheck readOnlyCheck;

    /**
     * Reached only through the public constructor and withReadOnlyCheck; both keep the same
     * copier.
     */
    private MongoDocsController(
    		CollectionCopier delegate,
            ReadOnlyCheck readOnlyCheck)
    {
        this.delegate = delegate;
        this.readOnlyCheck = readOnlyCheck;
    }

    public MongoDocsController(CollectionCopier delegate)
    {
        this(delegate, NEVER_READ_ONLY);
    }

    /**
     * Returns a copy that shares the copier but uses the new check. The receiver keeps its old
     * check, so callers must use the returned instance.
     */
    public MongoDocsController withReadOnlyCheck(ReadOnlyCheck readOnlyCheck)
    {
        return new MongoDocsController(delegate, readOnlyCheck);
    }

    /**
     * Same as updateFieldValueWithOptional with an empty Optional, so ActionRecorder.prepare gets
     * no extra capture argument.
     */
    public boolean updateFieldValue(Connection2 driver, String db, String coll,
            DocsPanel panel, DocumentNode tree, FieldType t, Object value)
    {
        return updateFieldValueWithOptional(driver, db, coll, panel, tree, t, value, Optional.empty());
    }

    /**
     * Sets one field of one document with $set on the node's path. Returns true once the write is
     * queued and false when nothing was sent. The new value is compared with the node's value
     * three ways (equals, ValueCompare.sameValue, ValueCompare.sameConvertedValue), so an edit
     * that does not really change the value sends no write. The Optional is passed as the second
     * argument to ActionRecorder.prepare.
     */
    public boolean updateFieldValueWithOptional(Connection2 driver, String db, String coll,
            DocsPanel panel, DocumentNode tree, FieldType t, Object value, Optional afterRemovedCallback)
    {
        final Object oldValue = tree.getValue();

        // A null value counts as "no edit" and does not set the field to null. No error is shown.
        if (value == null)
            return false;

        if (value.equals(oldValue))
            return false;

        if (ValueCompare.sameValue(oldValue, value))
            return false;

        if (ValueCompare.sameConvertedValue(oldValue, value))
            return false;

        // The filter is built from the _id of the top-level document that holds the node, so a
        // node with no document cannot be written and the panel reverts the field.
        BsonEntry document = tree.getDocument();

        if (document == null)
        {
            Logger.debug("updateFieldValue: Empty document root!" + " (" + tree.getPath() + ")");
            panel.revertField(tree, oldValue, new Exception("Internal error"));
            return false;
        }

        if (document.getIdField() == null)
        {
            Logger.debug("updateFieldValue: No document id was found (" + tree.getPath() + ")");
            panel.revertField(tree, oldValue, new Exception("_id field is currently excluded."));
            return false;
        }

        Object id = document.getId(new EditUtil());

        // Matches at most one document, which fits the multi=false used for the task and the
        // capture below.
        Document q = new Document("_id", id);

        // Uses the node's full dotted path, so nested fields change in place. For example, path
        // a.b with value 5 gives {$set: {a.b: 5}}, and the other keys under a stay untouched.
        Document u = new Document("$set", new Document(tree.getPath(), value));

        // The node is updated and the view notified before the server write. SetFieldValueTask
        // receives the old value so it can be restored on failure.
        tree.setValue(value);
        tree.setType(t);

        panel.fieldChanged(tree);

        SetFieldValueTask updateFieldCallback = new SetFieldValueTask(this, panel, tree, oldValue);

        // Arguments are multi=false and refresh=true. createUpdateTask sets skip and limit to 0
        // for this kind of update.
        UpdateTask updateTask = createUpdateTask(driver, db, coll, q, u, false, true);

        CaptureContext queryContext = new ActionContextBuilder()
        		.connection(driver)
        		.collection(coll)
        		.database(db)
        		.operation(ActionType.Update)
        		.kind(UpdateType.FieldUpdate)
        		.readOnly(readOnlyCheck.isReadOnly())
        		.query(q)
        		.update(u)
        		.multi(false)
        		.upsert(false)
        		.pipeline(false)
        		.build();

        // Runs off the UI thread in a fixed order. It waits for the capture to be prepared, then
        // waits for the update, and records the capture with the driver's UpdateResult only when
        // the outcome did not fail.
        ActionRunner.runAsync(()->{
        	final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, afterRemovedCallback));
        	final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
        	if(!result.failed()) {
        		o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
        	}
        	return result;
        }).handle((result, th)->{
        	if(th != null)
        		updateFieldCallback.setError(th);
        	else if(result.failed())
        		updateFieldCallback.setError(result.getError());
        	else
        		updateFieldCallback.setResult(result.getResponse().getData());

        	panel.asyncExecOnUiThread(updateFieldCallback);
        	return null;
        });

        // true only means the write was queued. The server's answer arrives later through
        // SetFieldValueTask.
        return true;
    }

    /**
     * Renames a field in one document. A node with no linked array is renamed with a single
     * $rename from the old path to the new path. A node with a linked array goes to
     * RenameNestedTask instead, which gets the parent's path elements, both names and both paths.
     * In both branches the node's name changes and the view is notified before the server call.
     */
    public boolean renameField(
            Connection2 driver,
            String db,
            String coll,
            DocsPanel panel,
            DocumentNode tree,
            String newName)
    {

        final String title = "Rename failed";

        final String oldName = tree.getName();
        final String path = tree.getPath();

        // Renaming to the same name returns false without showing an error.
        if (oldName.equals(newName))
        {
            return false;
        }

        // A dot would turn the new name into a nested path inside $rename. The name is rejected
        // before any node is changed.
        if (newName.indexOf('.') >= 0)
        {
            panel.showError(title, new Exception("Field names cannot contain a '.'"));
            return false;
        }

        // As in updateFieldValue, the _id of the owning document is required, and the field
        // reverts to its old name when it is missing.
        BsonEntry document = tree.getDocument();

        if (document == null)
        {
            Logger.error("rename field: Empty document root!");
            panel.revertField(tree, oldName, new Exception("Internal error"));
            return false;
        }

        if (document.getIdField() == null)
        {
            Logger.error("rename field: No document _id was found");
            panel.revertField(tree, oldName, new Exception("_id field is currently excluded."));
            return false;
        }

        Object id = document.getId(new EditUtil());

        Document q = new Document("_id", id);

        // Only nodes without a linked array use the one-step $rename path.
        if(tree.getLinkedArray() == null) {
        	tree.setName(newName);
        	panel.fieldChanged(tree);

        	RenameFieldCallback afterRenameFieldCallback = new RenameFieldCallback(this, panel, title, tree, oldName);

        	// Read after setName, so it holds the new dotted path while path still holds the old
        	// one. For example, renaming b under a to c gives {$rename: {a.b: a.c}}.
        	final String newPath = tree.getPath();
        	final Document u = new Document("$rename", new Document(path, newPath));
        	// createFieldUpdateTask builds a PathUpdateTask that also carries the new path, with
        	// refresh set to true.
        	final UpdateTask updateTask = createFieldUpdateTask(driver, db, coll, q, u, newPath, true);

        	final CaptureContext queryContext = new ActionContextBuilder()
        			.connection(driver)
        			.collection(coll)
        			.database(db)
        			.operation(ActionType.Update)
        			.kind(UpdateType.FieldRename)
        			.readOnly(readOnlyCheck.isReadOnly())
        			.query(q)
        			.update(u)
        			.multi(false)
        			.upsert(false)
        			.pipeline(false)
        			.build();

        	ActionRunner.runAsync(()->{
        		final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.empty()));
        		final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
        		if(!result.failed()) {
        			o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
        		}
        		return result;
        	}).handle((result, th)->{
        		if(th != null)
        			afterRenameFieldCallback.setError(th);
        		else if(result.failed())
        			afterRenameFieldCallback.setError(result.getError());
        		else
        			afterRenameFieldCallback.setResult(result.getResponse().getData());

        		panel.asyncExecOnUiThread(afterRenameFieldCallback);
        		return null;
        	});
        } else {
        	// The linked-array branch needs the parent node. Without one an error is shown before
        	// the node is renamed.
        	final DocumentNode p = (DocumentNode) tree.getParent();
        	if(p == null) {
        		panel.showError(title, new Exception("Could not find parent of field"));
        		return false;
        	}

        	// Taken before setName. It describes the parent's location, which RenameNestedTask
        	// receives along with both names.
        	final List oldPath = p.getPathElements();

        	tree.setName(newName);
        	// Computed after setName, so newPath ends in newName, while path, taken at the top of
        	// the method, still ends in oldName.
        	final String newPath = tree.getPath();

        	panel.fieldChanged(tree);

        	NestedRenameCallback afterRenameFieldCallback = new NestedRenameCallback(this, panel, title, tree);

        	TaskRunner.execute(
        			new RenameNestedTask(this, q, driver, db, coll, id, oldPath, newName, oldName, path, newPath),
        			panel,
        			afterRenameFieldCallback);
        }

        return true;
    }


    /**
     * Reloads a single document from the server by its _id.
     */
    public DocQuery refreshDocument(
            final Connection2 driver,
            String db,
            String coll,
            final BsonEntry entry,
            final DocsPanel panel)
    {

        // Without an _id there is nothing to reload by. An error is shown and null is returned
        // instead of a DocQuery, so callers must handle null.
        if (entry.getIdField() == null)
        {
            String msg = "_id field is currently excluded.";
            panel.showError("Failed to retrieve document", new Exception(msg));
            Logger.debug("refreshDocument: " + msg + " (" + entry.toString());
            return null;
        }

        Object id = entry.getId(new EditUtil());

        Document q = new Document("_id", id);

        Logger.debug("q={0}", q);

        // limit 1 because an _id filter matches at most one document.
        CollectionRef query = CollectionRef.create(driver, db, coll).filter(q).limit(1);

        DocQuery docQuery = new DocQuery(query);

        // RefreshDocumentCallback receives the DocQuery, the _id and the entry, so the answer can
        // be matched to the entry that asked for it.
        RefreshDocumentCallback afterRefreshCallback = new RefreshDocumentCallback(this, panel, docQuery, id, entry);

        FindOneTask findTask = new FindOneTask(driver, query, afterRefreshCallback);

        Future future = QueryExecutors.primary.submit(findTask);
        // Binding the future and task to the DocQuery lets cancelQuery stop the lookup. The
        // registry ties the same triple to the panel.
        QueryTracker.bind(docQuery, future, findTask);

        QueryRegistry.register(panel, findTask, future, docQuery);

        return docQuery;
    }



    /**
     * Writes a whole document built from the entry. _id is moved to the front, and an entry
     * without one gets a new ObjectId field, so the converted Document always carries an _id.
     * Errors go to the callback together with the entry. The method itself always returns true.
     */
    public boolean saveDocument(
            Connection2 driver, String db, String coll, final BsonEntry entry,
            final BiConsumer afterOperationCallback)
    		throws ConnectionException
    {
        entry.moveToFront("_id");

        if (entry.getIdField() == null)
        {
            // Assign a new ObjectId when the document has none
            entry.addField(new DocumentNode("_id", FieldType.OBJECT_ID, new ObjectId()));
        }

        // Converted only after the _id step, so the saved document has the same _id as the entry
        // shown in the view.
        Document doc = DocumentConverter.toDocument(entry);

        SaveDocumentTask saveTask = new SaveDocumentTask(this, driver, db, coll, doc);

        TaskRunner.executeWithErrorHandler(
        		saveTask,
        		(Consumer<Throwable>) e -> afterOperationCallback.accept(e, entry));

        return true;
    }

	/**
	 * Sends every document in one bulkWrite on the calling thread, using models chosen by
	 * writeMode, and returns the driver's result. With the driver's default ordered bulk write,
	 * the first failing model stops the ones after it.
	 */
	public BulkWriteResult writeDocuments(Connection2 connection, String dbName, String collName, List docs, WriteMode writeMode) {

		List models = buildWriteModels(docs, writeMode);

		BulkWriteResult result = collectionOf(connection, dbName, collName).bulkWrite(models);

		return result;
	}

	/**
	 * OVERWRITE_EXISTING_DOCUMENTS replaces by _id with upsert. ALWAYS_INSERT_AS_NEW_DOCUMENTS
	 * inserts with freshly generated ids. Any other mode, null included, inserts the documents as
	 * given.
	 */
	private List buildWriteModels(List docs, WriteMode writeMode) {
		List models;

		if(WriteMode.OVERWRITE_EXISTING_DOCUMENTS.equals(writeMode)) {
			models = replaceModels(docs);
		} else if(WriteMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS.equals(writeMode)) {
			models = insertModelsWithNewIds(docs);
		} else {
			models = insertModels(docs);
		}
		return models;
	}

	/**
	 * ResultSourceRegistry decides the id type. STRING_OBJECT_ID gives the hex string of a new
	 * ObjectId, STRING_UUID a random UUID string, UUID a java.util.UUID value, and any other
	 * setting a plain ObjectId.
	 */
	private Object generateId() {

		switch (ResultSourceRegistry.getInstance().getIdType()) {
		case STRING_OBJECT_ID:
			return new ObjectId().toString();
		case STRING_UUID:
			return UUID.randomUUID().toString();
		case UUID:
			return UUID.randomUUID();
		default:
			return new ObjectId();
		}
	}

	/**
	 * Prepares documents for inserting with brand new IDs
	 */
	private List insertModelsWithNewIds(List docs) {
		// Overwrites any _id already present in each caller's Document, so the input list is
		// changed in place and the old ids are lost.
		List models = new ArrayList<>(docs.size());

		for (Document doc : (List<Document>) docs) {
			doc.put("_id", generateId());
			models.add(new InsertOneModel<Document>(doc));
		}

		return models;
	}

	/**
	 * Documents keep the _id they carry. Inserting an _id that already exists in the collection
	 * fails with a duplicate key error from the server.
	 */
	private List insertModels(List docs) {
		List models = new ArrayList<>(docs.size());
		for (Document doc : (List<Document>) docs) {
			models.add(new InsertOneModel<>(doc));
		}
		return models;
	}

	private List replaceModels(List docs) {
		List models = new ArrayList<>(docs.size());
		for (Document doc : (List<Document>) docs) {
			// The filter uses only _id, so the whole stored document is replaced. Because upsert
			// is set, the document is inserted when no stored document has that _id. A document
			// without _id gives the filter {_id: null}.
			Document idOnly = new Document("_id", doc.get("_id"));
			ReplaceOneModel<Document> model = new ReplaceOneModel<>(
					idOnly,
					doc,
					new ReplaceOptions()
					.upsert(true));
			models.add(model);
		}
		return models;
	}

    /**
     * Builds the callback that loads query results into the panel. Every paging method here passes
     * true for listForResultSet.
     */
    private ResultCallback newResultListener(
    		final DocsPanel table,
            final DocQuery docQuery,
            final boolean listForResultSet)
    {
        return new ResultCallbackImpl(this, table, docQuery, listForResultSet);
    }

    /**
	 * Returns skip index for last page to be paged out
	 */
	private static int lastPageSkip(long count, int limit) {
		// The count must fit into an int before it is cast. Beyond that range the user is asked to
		// narrow the query.
		if(count > Integer.MAX_VALUE)
			throw new IllegalArgumentException(
					"Current query returns too many documents (more than "+Integer.MAX_VALUE+"). Cannot skip to the end.\n\n"
					+ "Please refine your query.");

		final int c = (int) count;
		// Rounds the page count up and returns the first index of the last page. For count 45 and
		// limit 20: 45/20 = 2, plus 1 for the remainder 5, gives 3 pages, so skip is (3-1)*20 =
		// 40. For count 40 the remainder is 0, so there are 2 pages and skip is 20.
		int pageCount = (c / limit);
		if (c % limit > 0)
			pageCount += 1;

		return (pageCount - 1) * limit;
	}

    /**
     * The main query factory method. Pass -1 as startIndex to fetch the last page.
     */
    public DocQuery findDocuments(
            Connection2 driver,
            String db,
            String coll,
            String query,
            String fields_projection,
            String order,
            int skip,
            int limit,
            boolean explain,
            final Collation collation,
            int pageSize,
            int startIndex,
            final DocsPanel panel) throws Exception
    {
        Logger.debug(String.format(
                "starting new query (%d , %d): query=%s projection=%s sort=%s skip=%d limit=%d",
                startIndex,
                startIndex + pageSize - 1,
                query,
                fields_projection,
                order,
                skip,
                limit));

        // The text query, projection and order are applied to the server query together with skip
        // and limit. Paging inside that result uses startIndex and pageSize, which are set further
        // down.
        CollectionRef aq
        = CollectionRef.create(driver, db, coll)
        .query(query, fields_projection).sort(order).skip(skip).limit(limit);

		// explain is set only for servers at version 4.4 or later. On older servers the flag has
		// no effect and a normal query runs.
		if (explain && driver.isServerVersionAtLeast(ServerVersion.of(4,4))) {
			aq.explain(explain);
		}

        // A null collation leaves the collection's default collation in place.
        if(collation != null) {
        	aq.collation(collation);
        }

        // -1 asks for the last page. The count from aq.getSize() is turned into that page's start
        // index by lastPageSkip, which throws for counts beyond int range.
        if (startIndex == -1)
        {
            // User wants the last page, so we need to calculate skip docs
            startIndex = lastPageSkip(aq.getSize(), pageSize);
        }

        aq.setStartIndex(startIndex);
        aq.setPageSize(pageSize);

        DocQuery docQuery = new DocQuery(aq);

        ResultCallback afterQueryCallback = newResultListener(panel, docQuery, true);
        // The resolved startIndex is stored on the query and also passed to the task, so both
        // agree on which page is shown.
        PagedQueryTask queryTask = new PagedQueryTask(driver, aq, 0, pageSize, startIndex, afterQueryCallback);

        Future future = QueryExecutors.primary.submit(queryTask);

        QueryTracker.bind(docQuery, future, queryTask);

        QueryRegistry.register(panel, queryTask, future, docQuery);

        return docQuery;
    }

    /**
     * Pages an already-built query the same way findDocuments does. Here the last-page calculation
     * is done inline with long arithmetic instead of calling lastPageSkip, so no exception is
     * raised for very large counts before the skip is stored.
     */
    public DocQuery queryDocuments(
            Connection2 wrap,
            AbstractQuery aq1,
            int pageSize,
            int startIndex,
            final DocsPanel panel)
    {
        // Clamping keeps the division and remainder below away from zero or negative page sizes.
        // For example, 0 or -5 becomes 1.
        pageSize = Math.max(pageSize, 1);
        long skip = startIndex;

        if (startIndex == -1)
        {
            // User wants the last page, so we need to calculate skip docs
            long count = aq1.getSize();
            // For example, count 101 with pageSize 25 gives 4 full pages, plus 1 for the remainder
            // 1, so 5 pages and skip (5-1)*25 = 100.
            long pages = count / pageSize;
            if (count % pageSize > 0)
            {
                pages++;
            }

            skip = (pages - 1) * pageSize;
        }

        aq1.setPageSize(pageSize);
        aq1.setStartIndex((int) skip);

        Logger.debug(String.format("starting new query (%d , %d)", skip, pageSize));

        DocQuery docQuery = new DocQuery(aq1);

        ResultCallback afterQueryCallback = newResultListener(panel, docQuery, true);
        PagedQueryTask queryTask = new PagedQueryTask(wrap, aq1, 0, pageSize, (int) skip, afterQueryCallback);

        Future future = QueryExecutors.primary.submit(queryTask);

        QueryTracker.bind(docQuery, future, queryTask);
        QueryRegistry.register(panel, queryTask, future, docQuery);

        return docQuery;
    }

    /**
     * Loads a further page of an existing query. A null query returns null without submitting
     * anything. limit, startIndex and skip go to NextPageTask unchanged.
     */
    public DocQuery nextPage(
            Connection2 wrap,
            final AbstractQuery aq,
            int limit,
            int startIndex,
            int skip,
            final DocsPanel panel)
    {
        if (aq == null)
        {
            return null;
        }

        Logger.debug(String.format(
                "retrieving next page (%d , %d)",
                limit, skip));

        DocQuery docQuery = new DocQuery(aq);

        ResultCallback listener = newResultListener(panel, docQuery, true);
        NextPageTask task = new NextPageTask(wrap, aq, limit, startIndex, skip, listener);

        Future future = QueryExecutors.primary.submit(task);

        QueryTracker.bind(docQuery, future, task);
        QueryRegistry.register(panel, task, future, docQuery);

        return docQuery;
    }

    /**
     * Fetches only the first document that matches the text query in the given order. It uses an
     * empty projection {} and limit 1, and a FindOneTask delivers the result to the panel's usual
     * result listener.
     */
    public DocQuery findFirst(
            Connection2 driver,
            String db,
            String coll,
            String query,
            String order,
            final DocsPanel panel) throws ConnectionException
    {
        CollectionRef aq = CollectionRef.create(driver, db, coll).query(query, "{}").sort(order).limit(1);

        DocQuery docQuery = new DocQuery(aq);

        ResultCallback listener = newResultListener(panel, docQuery, true);
        FindOneTask task    = new FindOneTask(driver, aq, listener);

        Future future = QueryExecutors.primary.submit(task);

        QueryTracker.bind(docQuery, future, task);
        QueryRegistry.register(panel, task, future, docQuery);

        return docQuery;
    }

	/**
	 * Looks up one document by _id. QueryCallbackAdapter passes the outcome to the given
	 * BiConsumer instead of the normal result listener. The returned DocQuery lets the caller
	 * cancel the lookup.
	 */
	public DocQuery getDocumentById(
			Connection2 driver,
			String db,
			String collection,
			Object id,
			final DocsPanel panel,
			final BiConsumer callback)
	{

		final Document q = new Document("_id", id);
		Logger.debug("getDoc: q={0}", q);

		final CollectionRef query = CollectionRef
				.create(driver, db, collection).filter(q).limit(1);

		final DocQuery docQuery = new DocQuery(query);

		QueryCallbackAdapter getDocListener = new QueryCallbackAdapter(this, panel, docQuery, callback);

		FindOneTask findTask = new FindOneTask(driver, query, getDocListener);

		Future future = QueryExecutors.primary.submit(findTask);
		QueryTracker.bind(docQuery, future, findTask);
		QueryRegistry.register(panel, findTask, future, docQuery);

		return docQuery;
	}

	/**
	 * Runs the query in the background, counting the pages read.
	 */
	public DocQuery findByQuery(
			Connection2 connection,
			String db,
			String collection,
			String query,
			int skip,
			int limit,
			QueryListener listener,
			ResultsPanel resultsPanel) throws ConnectionException {

		// The query text is parsed on the caller's thread before any task is submitted. The
		// resulting filter is then combined with skip and limit for fetchAllPages.
		final Document q = JsonInput.parseQuery(query);

		return fetchAllPages(CollectionRef.create(connection, db, collection).filter(q).skip(skip).limit(limit), listener, resultsPanel);
	}

	/**
	 * Runs PageCountTask on the primary executor and reports through PageCountCallback. Only the
	 * future is bound in QueryTracker (the task argument is null), so cancelling the DocQuery
	 * works through the future alone.
	 */
	public DocQuery fetchAllPages(AbstractQuery aq, QueryListener listener, ResultsPanel resultsPanel) {

		final DocQuery queryDq = new DocQuery(aq);

		// A one-element array gives the task and the callback one shared, mutable counter, because
		// both are constructed with the same array.
		final long[] pageCounter = new long[] {0};

		PageCountTask pageTask = new PageCountTask(this, pageCounter, aq);

		PageCountCallback callback = new PageCountCallback(this, resultsPanel, queryDq, pageCounter);

		QueryTracker.bind(queryDq, TaskRunner.submit(QueryExecutors.primary, pageTask, listener, callback), null);

		return queryDq;
	}

	/**
	 * Iterates through the result set of the given node and hands the collected result to the callback.
	 */
	public DocQuery fetchPagesWithCallback(AbstractQuery aq,
								   OpsNode node,
								   QueryListener listener,
								   BiConsumer callback) {

		// Like fetchAllPages, but for an ops node. The collected result reaches the caller's
		// BiConsumer through ProcessListCallback.
		final DocQuery queryDq = new DocQuery(aq);

		// The holder is shared by ProcessListTask and ProcessListCallback, which are both built
		// with this same array.
		OpsResult[] indexSizeList = new OpsResult[] {null};

		ProcessListTask pageTask = new ProcessListTask(this, node, aq, indexSizeList);

		ProcessListCallback processListCallback = new ProcessListCallback(this, callback, indexSizeList);

		QueryTracker.bind(queryDq, TaskRunner.submit(QueryExecutors.primary, pageTask, listener, processListCallback), null);

		return queryDq;
	}


    /**
     * Builds the text shown when current operations cannot be read. The database error is placed
     * between a fixed heading and a note about the user's roles.
     */
    final String currentOpsErrorMessage(String error)
    {
        return "Could not read current system operations."
                + "\n\nDatabase error:  " + error
                + "\n\nPlease make sure your user's roles include sufficient privileges to view current operations.";
    }

    /**
     * Reads the server's current operations in the background. The CollectionRef uses the given
     * name as database, or an empty name when it is null, and a fixed label as collection.
     * CurrentOpsTask and IndexTaskRunnable share the error holder, the result set and the
     * DocQuery. onopsread is passed only to the runnable.
     */
    public DocQuery currentOperations(final Connection2 wrap, String name, DocsPanel panel,
            boolean indexstats, boolean showSystemOperations,
            CurrentOpsFilter filter,
            Runnable onopsread)
    {

        // A one-element holder, so the error text set during the read is visible to the runnable
        // that runs afterwards.
        final String[] error = {null};

        CollectionRef aq = CollectionRef.create(wrap, (name != null ? name : ""), "Current Operations");
        DocQuery currentOpsQuery = new DocQuery(aq);

        DocResultSet finalIndexList = new DocResultSet(aq);

        CurrentOpsTask readOpsTask = new CurrentOpsTask(
        		this,
        		wrap,
        		filter,
        		showSystemOperations,
        		name,
        		error,
        		finalIndexList,
        		currentOpsQuery);

        IndexTaskRunnable indexRunnable =
        		new IndexTaskRunnable(this, panel, currentOpsQuery, error, indexstats, finalIndexList, onopsread);

        QueryTracker.bind(currentOpsQuery, TaskRunner.submit(QueryExecutors.primary, readOpsTask, panel, indexRunnable), null);

        return currentOpsQuery;
    }

    /**
     * Schedules ListWithStagesTask with the command text and gives the result to StageListPanel.
     * Returns true once the work is scheduled, not when it finishes.
     */
    public boolean runCommand(final Connection2 wrap, String name, String db_collection, String cmd, DocsPanel panel)
    {
        ListWithStagesTask readIndexListTask = new ListWithStagesTask(this, wrap, name, db_collection, cmd, panel);
        StageListPanel stagePanelCallback = new StageListPanel(this, panel);

        TaskRunner.execute(readIndexListTask, panel, stagePanelCallback);

        return true;
    }

    /**
     * Gives every field whose path is exactly indexSize a display provider that shows a formatted
     * size. The stored Number stays unchanged. Nested paths such as a.indexSize do not match. The
     * same entry is returned.
     */
    public final BsonEntry formatIndexSizes(BsonEntry di)
    {
        List<DocumentNode> fields = di.getAllFields(false);

        fields.forEach( f -> {
            if(f.getPath().equals("indexSize")) {
            	f.setProvider(FieldValueProviderIF.class,
            			(FieldValueProviderIF) () -> Formats.formatSize((Number) f.getValue()));
            }
        });

        return di;
    }

	public DocQuery copyCollection(Connection2 fromConn, String fromDb, String fromColl, final CopyListener listener,
			Connection2 toConn, String toDb, String toColl, ExportOptionType exportOption,
			boolean copyIndexes, boolean overwriteToCollection, boolean dropIndexesBeforeCopy) {

		return delegate.copyCollection(
				fromConn, fromDb, fromColl, listener,
				toConn, toDb, toColl, exportOption,
				copyIndexes, overwriteToCollection, dropIndexesBeforeCopy);
	}

	/**
	 * Copies views on the secondary executor. Each result or error is posted to the UI thread and
	 * dropped if the listener no longer treats this DocQuery as active, so a cancelled copy
	 * reports nothing.
	 */
	public DocQuery copyViews(ViewSource source,
			CopyListener copyJobListener,
			Connection2 target,
			String toDbName,
			String collName) {

		DocQuery viewCopyDocQuery = new DocQuery();

		// view copy task
		BiConsumer onResult = (BiConsumer<Throwable, String>) (error, response)-> LayoutUtils.runOnUiThread(()->{
			if(!copyJobListener.isActive(viewCopyDocQuery))
				return;

			if(error != null)
				copyJobListener.onError("Copy Views", error);
			else
				copyJobListener.onResult("Copy View", response);
		});

		CopyViewWorker viewCopyTask = new CopyViewWorker(
				target, source, toDbName, collName, onResult);

		Future future = QueryExecutors.secondary.submit(viewCopyTask);
		QueryTracker.bind(viewCopyDocQuery, future, viewCopyTask);
		QueryRegistry.register(copyJobListener, viewCopyTask, future, viewCopyDocQuery);

		return viewCopyDocQuery;
	}

	/**
	 * Tracks an arbitrary copy task on the secondary executor the same way copyViews does. It has
	 * no result callback of its own, because reporting is left to the task.
	 */
	public DocQuery submitCopy(CopyListener copyJobListener, ParseFrame copyTask) {

		DocQuery viewCopyDocQuery = new DocQuery();

		Future future = QueryExecutors.secondary.submit(copyTask);
		QueryTracker.bind(viewCopyDocQuery, future, copyTask);
		QueryRegistry.register(copyJobListener, copyTask, future, viewCopyDocQuery);

		return viewCopyDocQuery;
	}

	/**
	 * Acts as a syntax check: the parsed result is thrown away, so "valid" means the parser did
	 * not throw. Array input is parsed as a list of documents. Otherwise allowEmptyProject chooses
	 * the lenient top-level parser over the default document parser. The method returns true or
	 * throws.
	 */
	public boolean validateJson(String json, boolean allowEmptyProject) throws ConnectionException {

		ShellJsonParser parser = new ShellJsonParser();

		if(parser.checkArrayInput(json))
			parser.parseDocuments(json, true);
		else {
			if(allowEmptyProject)
				parser.parseTopLevel(json, false, true, true);
			else
				parser.parseDocumentDefault(json, true);
		}

		return true;
	}

	/**
	 * Returns only the text part of the serializer's result for the given style.
	 */
	public String serializeField(DocumentNode t, SerializationStyle style) {

		return new EditUtil().getSerializer().serialize(t, style).text;
	}

	/**
	 * Compares local documents with server documents in the background. TaskRunner.wrap pairs
	 * CompareDocumentsRunnable, which does the work, with CompareDocumentsTask, which gets the
	 * outcome for the owner panel. The CompareJob is what QueryTracker binds, so cancelling the
	 * DocQuery reaches the job.
	 */
	public DocQuery compareDocuments(List docs,
			List mongoDocs,
			CompareOptions options,
			boolean localIsSource,
			Connection2 sourceDriver,
			String sourceDbName,
			String sourceCollName,
			Connection2 targetDriver,
			String targetDbName,
			String targetCollName,
			OwnerPanel ownerPanel,
			boolean clearPrevious,
			boolean partialRight) {

        DocQuery docQuery = new DocQuery();

        CompareJob compareJob = new CompareJob(
        		docs, mongoDocs, options, localIsSource,
        		sourceDriver, sourceDbName, sourceCollName, targetDriver, targetDbName, targetCollName);

        Runnable runnable = TaskRunner.wrap(new CompareDocumentsRunnable(this, compareJob), ownerPanel,
        		new CompareDocumentsTask(this, ownerPanel, docQuery, compareJob, docs, options, mongoDocs, partialRight, clearPrevious));

        Future future = QueryExecutors.primary.submit(runnable);
        QueryTracker.bind(docQuery, future, compareJob);
        QueryRegistry.register(ownerPanel, compareJob, future, docQuery);

        return docQuery;
	}

	   /**
	    * Compares one field with the target side. It returns false without scheduling anything
	    * when the field has no document or the document has no _id. The document's location and
	    * _id identify the field on both sides.
	    */
	   public boolean compareField(
	           final DocumentNode field_a,
			   CompareOptions options,
			   Object source,
			   Connection2 sourceDriver,
			   String sourceDbName,
			   String sourceCollName,
			   Connection2 targetDriver,
			   String targetDbName,
			   String targetCollName,
			   final OwnerPanel parentTable,
	           boolean swap)
	   {

	       BsonEntry doc = field_a.getDocument();

	       if (doc == null) {
	           return false;
	       }

	       if (doc.findIdField() == null) {
	           return false;
	       }

	       String path = doc.getLocation();
	       Object id = doc.getId(new EditUtil());

	       TaskRunner.execute(
	    		   new CompareFieldTask(this, sourceDriver, sourceDbName, sourceCollName, path, id, field_a, targetDriver, targetDbName, targetCollName, source),
	    		   parentTable,
	    		   new CompareFieldCallback(this, parentTable, swap, field_a));

	       return true;
	   }

	   /**
	    * Takes the _id and location from the first field's document only, so every field in the
	    * list should come from that document. An empty list, a missing document, a null _id or a
	    * null location returns false without scheduling.
	    */
	   public boolean compareFields(final List fields,
			   CompareOptions options,
			   Object source,
			   Connection2 sourceDriver,
			   String sourceDbName,
			   String sourceCollName,
			   Connection2 targetDriver,
			   String targetDbName,
			   String targetCollName,
			   final OwnerPanel parentTable,
	           boolean swap) {

		   if(fields.isEmpty())
			   return false;

        BsonEntry doc = ((DocumentNode) fields.get(0)).getDocument();

        if (doc == null) {
            return false;
        }

        Object id = doc.getId(new EditUtil());
        String path = doc.getLocation();

        if(id == null||path == null) {
        	return false;
        }

	       TaskRunner.execute(
	    		   new CompareFieldsTask(this, sourceDriver, sourceDbName, sourceCollName, path, id, fields, targetDriver, targetDbName, targetCollName, source),
	    		   parentTable,
	    		   new CompareFieldsCallback(this, parentTable, swap, fields));

	       return true;
	    }

		/**
		 * Runs the given query in the background.
		 */
		public CompletableFuture findMatching(
				Connection2 driver, String db, String coll,
				Document q) {

			// No DocQuery is created, so this search is not tracked for cancelQuery. The future
			// completes with whatever DocumentSearchTask supplies.
			Logger.debug(q);

			CompletableFuture f = TaskRunner.supply(new DocumentSearchTask(this, driver, db, coll, q));

			return f;
		}

	/**
	 * Writes the raw bytes of a BINARY field to a file on a separate named thread. A null node, a
	 * non-binary field, or a value that is neither byte[] nor Binary returns quietly, and neither
	 * callback runs. On an I/O error only the error consumer runs.
	 */
	public void writeBinaryFieldToFile(DocumentNode tree, final File out,
			final Consumer error, final Runnable completedCallback) {

		if (tree == null)
			return;

		if (tree.getType() != FieldType.BINARY)
			return;

		final Object value = tree.getValue();

		byte[] b = null;

		if (value instanceof byte[])
			b = (byte[]) value;
		else if (value instanceof Binary)
			b = ((Binary) value).getData();
		else
			return;

		final byte[] _b = b;
		NamedThread writerThread = new NamedThread(() -> {
			// try-with-resources closes the stream before completedCallback runs, so the file is
			// complete by then.
			try (FileOutputStream fos = new FileOutputStream(out)) {
				fos.write(_b);
			} catch (final Exception e) {

				error.accept(e);

				return;
			}

			// Runs on the writer thread, not the UI thread, and only after the write succeeded.
			completedCallback.run();

		}, "DocsViewControllerMongo::writeBinaryFieldToFile");

		writerThread.start();
	}

	/**
	 * Schedules LoadBinaryTask to read the file and write it at the field's path in the document
	 * found by _id. afterStaging goes to the task, and the panel callback reports errors under the
	 * given title. A missing node, parent or _id each return false with their own message.
	 */
	public boolean loadBinaryFromFile(
			Connection2 conn,
			String dbName, String collName,
			DocsPanel panel,
			final DocumentNode tree,
			final File in,
			final Consumer afterStaging) {

		final String title = "Load binary value from file";

		if (tree == null) {
			panel.showError(title, new Exception("No field found to edit"));
			Logger.error("No field found to edit.");
			return false;
		}

		final String path = tree.getPath();
		final DocumentNode p = (DocumentNode) tree.getParent();

		if (p == null) {
			panel.showError(title, new Exception("Field has no parent"));
			Logger.error("The field to edit has no parent.");
			return false;
		}

		EditUtil id_rec = new EditUtil();

		if (p.findIdField() == null) {
			panel.showError(title, new Exception("_id field is currently excluded."));
			Logger.error("The current document has no _id.");
			return false;
		}

		// The _id is resolved from the parent node, which belongs to the same document as the
		// field being loaded.
		final Object id = p.resolveId(id_rec);

		final Document q = new Document("_id", id);
		final String msg = "q=" + q.toString();

		Logger.debug(msg);

		LoadBinaryTask loadTask = new LoadBinaryTask(this, in, afterStaging, tree,
				path, conn, dbName, collName, q);

		AfterLoadBinaryCallback callback =
				new AfterLoadBinaryCallback(this, panel, title, tree);

		TaskRunner.execute(
				loadTask,
				panel,
				callback);

		return true;
	}

	/*
	 * Sets a value below the selected field. For the current document, a missing
	 * parent object is created first.
	 */
	public boolean addNewValue(
			Connection2 driver,
			String db, String collection,
			DocsPanel p,
			DocumentNode selected,
			List nodes, int startIndex, DocumentNode value,
			FieldScope scope, String origQuery,
			Function callback,
			Optional actions) {

		// Returns false without writing when the document's _id is excluded, when the user rejects
		// creating a parent, when the query text does not parse, or when the scope has no case
		// below.
		String m = "Set Value";

		if (selected.findIdField() == null)
		{
			String msg = "_id field is currently excluded.";
			p.showError(m, new Exception(msg));
			Logger.debug("addNewValue: " + msg + ": " + selected.getPath());
			return false;
		}

		Object id = selected.resolveId(new EditUtil());

		// The nodes from startIndex to the end name the path segments between selected and the new
		// value.
		int n = nodes.size();

		boolean missing = false;

		Document q1;

		// Only the current-document scope walks the existing tree. Other scopes skip the walk and
		// send no separate parent-creating update (q1 stays null).
		if(scope == FieldScope.CURRENT_DOCUMENT) {
			DocumentNode prev = selected;

			// Walks down from selected one segment at a time. Object nodes look up a child by
			// name, array nodes look up an element by name, and any other node marks the path as
			// missing.
			for (int i = startIndex; i < n; i++) {
				DocumentNode t = (DocumentNode) nodes.get(i);

				DocumentNode n2 = null;

				if(prev instanceof ColumnId) {
					n2 = prev.getChild(t.getName());
				} else if(prev instanceof ArrayNode) {
					n2 = ((ArrayNode)prev).getElement(t.getName());
					// A missing element with a numeric name would need the array to grow, so the
					// user is told and nothing is written. For example, name 3 under a 2-element
					// array asks for at least 4 elements.
					if(n2 == null){
						try {
							final int requiredSize = Integer.parseInt(t.getName())+1;
							p.showMessage("Unsupported Operation", "The parent of the selected cell " +
									"points to an array at '"+prev.getPath()+"' with "+((ArrayNode)prev).getElements().size() + " element(s)." +
									"\n\n"+
									"To add a value here would require us to extend the array for you, "+
									"which we currently do not support." +
									"\n\n"+
									"You can manually extend the array to have at least "+requiredSize+" element(s) and then try again.");
							return false;
						} catch(Exception any) {
							missing = true;
						}
					}

				} else {
					missing = true;
				}

				// Stops at the deepest node that exists. prev then holds the last node found.
				if(missing || n2 == null) {
					break;
				}

				prev = n2;
			}

			// Ending on anything other than an object node, such as an array or a scalar, also
			// counts as missing, because a child cannot be set below it.
			if(prev != null && !(prev instanceof ColumnId)) {
				missing = true;
			}

			if(missing) {
				// The callback may refuse to create the parent; a false result stops here with no
				// write. Otherwise q1 sets prev's path to an empty object, which replaces whatever
				// non-object value was stored there.
				if(callback != null && !(Boolean) callback.apply(prev))
					return false;

				q1 = new Document("$set", new Document(prev.getPath(), new Document()));
			} else {
				q1 = null;
			}
		} else {
			q1 = null;
		}

		// Builds the full dotted path: selected's path, each name from startIndex, then the
		// value's name. For example, selected a, nodes b and c, and value d give a.b.c.d. An empty
		// selected path gives just b.c.d.
		StringBuilder p1 = new StringBuilder();

		String existing_path = selected.getPath();

		if(!existing_path.isEmpty()) {
			p1.append(existing_path);
			p1.append('.');
		}

		for (int i = startIndex; i < n; i++) {
			DocumentNode t = (DocumentNode) nodes.get(i);
			p1.append(t.getName());
			p1.append('.');
		}

		p1.append(value.getName());

		String path = p1.toString();

		// q2 always targets the selected document by _id, whatever the scope, and is passed to
		// AddValueTask together with q1.
		Document q2 = new Document("_id", id);

		// query and multi
		Document q;
		boolean multi;

		// The scope chooses the filter and the multi flag. The RESULT_SET variants re-parse the
		// current query text and combine it under $and with an $exists test on the new path. The
		// ALL_DOCUMENTS variants use the $exists test alone, or an empty filter.
		switch (scope) {
		case CURRENT_DOCUMENT:
			q = new Document("_id", id);
			multi = false;
			break;
		case RESULT_SET_WITH_FIELD_PRESENT:

			try {
				q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
			} catch (ConnectionException e1) {
				p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
				return false;
			}
			// $exists 1 matches documents where the path is present, even when its value is null.
			Document q3 = new Document(path, new Document("$exists", 1));

			q = new Document("$and", Arrays.asList(q, q3));
			multi = true;
			break;

		case RESULT_SET_WITH_FIELD_NOT_PRESENT:

			try {
				q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
			} catch (ConnectionException e1) {
				p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
				return false;
			}

			q3 = new Document(path, new Document("$exists", false));

			q = new Document("$and", Arrays.asList(q, q3));
			multi = true;
			break;
		case RESULT_SET:

			try {
				q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
			} catch (ConnectionException e1) {
				p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
				return false;
			}
			multi = true;

			break;
		case ALL_DOCUMENTS:
			q = new Document();
			multi = true;
			break;
		case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
			q = new Document(path, new Document("$exists", 1));
			multi = true;
			break;
		case ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT:
			q = new Document(path, new Document("$exists", false));
			multi = true;
			break;
		default:
			multi = false;
			q = null;
			break;
		}

		// A scope with no case here leaves q null, and the method returns false without writing
		// anything.
		if (q == null) {
			return false;
		}

		// Sets the value node's value at the built path. multi is passed to both the task and the
		// callback.
		Document u = new Document("$set", new Document(path, value.getValue()));

		TaskRunner.execute(
				new AddValueTask(this, driver, db, collection, q1, q2, actions, q, u, multi),
				p,
				new AddValueCallback(this, p, m, multi, path, selected));

		return true;
	}

	/**
	 * Sets a field's value for the chosen scope, or, with convertAll, rewrites values of other
	 * types that match. Returns false for a missing node, a node with no parent, the top-level
	 * _id, or a document whose _id is excluded. Without convertAll, a single $set goes through the
	 * same prepare, update, record and UI-callback steps as updateFieldValue.
	 */
	public boolean editValue(
			Connection2 driver,
			String db,
			String collection,
			DocsPanel p,
			DocumentNode treeNode,
			String origQuery,
			Object value,
			FieldScope scope,
			boolean convertAll,
			FieldType target,
			CaptureFlags actions) {
		final String m = "Edit Value";

		if (treeNode == null)
		{
			p.showError(m, new Exception("No field found to edit"));
			Logger.error("No field found to edit");
			return false;
		}

		final String path = treeNode.getPath();
		final DocumentNode treeNodeParent = (DocumentNode) treeNode.getParent();

		if (treeNodeParent == null)
		{
			p.showError(m, new Exception("Field has no parent"));
			Logger.error("edit value: field has no parent");
			return false;
		}

		// Only the top-level _id is protected. A nested field named _id can still be edited.
		if(treeNode.isTopLevel() && treeNode.getName().equals("_id")){
			p.showError(m, new Exception("_id field cannot be changed"));
			return false;
		}

		if (treeNodeParent.findIdField() == null)
		{
			p.showError(m, new Exception("_id field is currently excluded."));
			Logger.error("edit value: document has no ID");
			return false;
		}

		Object id = treeNodeParent.resolveId(new EditUtil());

		Document q = null;

		boolean multi;

		// Uses the same scope-to-filter mapping as addNewValue, with path being the edited field's
		// own path.
		switch (scope) {
			case CURRENT_DOCUMENT:
				q = new Document("_id", id);
				multi = false;
				break;
			case RESULT_SET_WITH_FIELD_PRESENT:
				try {
					q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
				} catch (ConnectionException e1) {
					p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
					return false;
				}
				Document q3 = new Document(path, new Document("$exists", 1));
				q = new Document("$and", Arrays.asList(q, q3));
				multi = true;
				break;

			case RESULT_SET_WITH_FIELD_NOT_PRESENT:
				try {
					q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
				} catch (ConnectionException e1) {
					p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
					return false;
				}

				q3 = new Document(path, new Document("$exists", false));
				q = new Document("$and", Arrays.asList(q, q3));
				multi = true;
				break;

			case RESULT_SET:
				try {
					q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
				} catch (ConnectionException e1) {
					p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
					return false;
				}
				multi = true;
				break;
			case ALL_DOCUMENTS:
				q = new Document();
				multi = true;
				break;
			case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
				q = new Document(path, new Document("$exists", 1));
				multi = true;
				break;
			case ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT:
				q = new Document(path, new Document("$exists", false));
				multi = true;
				break;
			default:
				multi = false;
				break;
		}

		// Alert UI to handle bulk update.
		if(multi)
			BulkUpdateTracker.INSTANCE.markBulkUpdate();

		// Callback for the single-update branch. The convertAll branch reports through a separate
		// callback made by createFieldTask.
		final AsyncCallback afterActions = createEditTask(
				p,
				treeNode,
				m,
				path,
				multi);

		// Runs on its own named thread. It reads every matching document in batches of 1000, and
		// for each distinct convertible value it builds one update that changes just the documents
		// holding that value. Values whose type cannot be converted instead get one update per
		// BSON type, setting the new value. All updates share one NanoTicket group and run merged.
		// ConvertCallback receives the read count, the contexts and the prepared captures.
		if (convertAll) {

			final Document convertQuery = q;

			// Converts every matching value to the type of the new value
			Runnable errorRunnable = ()->{

				NanoTicket groupTicket = new NanoTicket();

				List actionContexts = new ArrayList<>();

				List changedEntries = new ArrayList<>();

				Set foundDocs = new LinkedHashSet<>();

				final MongoCollection coll = collectionOf(driver, db, collection);

				FindIterable fi = coll.find(convertQuery);

				fi.batchSize(1000);

				MongoCursor iterator = fi.iterator();

				EditUtil edit_util = new EditUtil();

				List tasks = new ArrayList<>();

				Set changedTypes = new HashSet<>();

				// Counts every document read, including ones that end up unchanged.
				int count = 0;

				while(iterator.hasNext()) {
					count++;

					// readField advances the cursor, so each loop pass consumes exactly one
					// document.
					Object v = readField(path, iterator);

					FieldType orgType = edit_util.typeOf(v);

					if(!EditUtil.isConvertible(orgType)) {

						// one update per original type
						if(!changedTypes.contains(orgType)) {
							changedTypes.add(orgType);

							Document typeQuery = new Document("$and",
									Arrays.asList(convertQuery,
											new Document(path, new Document("$type", orgType.getMongoTypeId()))));
							Document typeUpdate = new Document("$set", new Document(path, value));

							boolean multiUpdate = true;

							UpdateTask ut = createUpdateTask(driver, db, collection, typeQuery, typeUpdate, multiUpdate, false);

							CaptureContext context = new ActionContextBuilder()
									.group(groupTicket)
									.connection(driver)
									.collection(collection)
									.database(db)
									.operation(ActionType.Update)
									.kind(UpdateType.FieldUpdate)
									.readOnly(readOnlyCheck.isReadOnly())
									.query(typeQuery)
									.update(typeUpdate)
									.multi(multiUpdate)
									.upsert(false)
									.pipeline(false)
									.build();

							// Each action is prepared synchronously inside the loop, before any
							// update task runs. All of them share the NanoTicket groupTicket.
							actionContexts.add((Optional) ActionRecorder.prepare(context, Optional.ofNullable(actions)).join());

							changedEntries.add(context);

							tasks.add(ut);
						}

						continue;
					}

					// That new already exists or has already been changed?
					if(edit_util.typeOf(value).equals(orgType) || foundDocs.contains(v)) {
						continue;
					}

					// convert returns null when the value cannot be turned into the new type. The
					// else branch below then writes the new value itself.
					Object v2 = edit_util.convert(orgType, v, edit_util.typeOf(value));

					foundDocs.add(v);

					Document u;

					if(v2 != null) {
						u = new Document("$set", new Document(path, v2));
					} else { // cannot be converted
						u = new Document("$set", new Document(path, value));
					}

					// only update the documents holding this value
					Document q0 = new Document(path, v);

					boolean multiUpdate = true;

					UpdateTask ut = createUpdateTask(driver, db, collection, q0, u, multiUpdate, false);

					CaptureContext context = new ActionContextBuilder()
							.group(groupTicket)
							.connection(driver)
							.collection(collection)
							.database(db)
							.operation(ActionType.Update)
							.kind(UpdateType.FieldUpdate)
							.query(q0)
							.update(u)
							.multi(multiUpdate)
							.readOnly(isReadOnly())
							.upsert(false)
							.pipeline(false)
							.build();

					actionContexts.add((Optional) ActionRecorder.prepare(context, Optional.ofNullable(actions)).join());

					changedEntries.add(context);

					tasks.add(ut);
				}

				final AsyncCallback afterActions2 =
						createFieldTask(
								p,
								m,
								path,
								count,
								tasks);

				// merge runs the collected update tasks together, and ConvertCallback is
				// subscribed to their combined outcome, along with the captures prepared in the
				// loop.
				TaskRunner.merge(tasks).subscribe(
						new ConvertCallback(
								this,
								p,
								count,
								afterActions2,
								changedEntries,
								actionContexts));
			};

			NamedThread errorthread = new NamedThread(errorRunnable, "field_conversion_worker");

			errorthread.start();
		}

		else {

			// A single-document edit asks for a refresh and a multi-document edit does not,
			// because single is passed as the refresh flag.
			boolean single = !multi;

			Document u = new Document("$set", new Document(path, value));

			UpdateTask updateTask = createUpdateTask(driver, db, collection, q, u, multi, single);

			CaptureContext queryContext = new ActionContextBuilder()
					.connection(driver)
					.collection(collection)
					.database(db)
					.operation(ActionType.Update)
					.kind(UpdateType.FieldUpdate)
					.readOnly(readOnlyCheck.isReadOnly())
					.query(q)
					.update(u)
					.multi(multi)
					.upsert(false)
					.pipeline(false)
					.fieldType(target)
					.build();

			ActionRunner.runAsync(()->{
				final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)));
				final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
				if(!result.failed()) {
					o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
				}
				return result;
			}).handle((result, th)->{
				if(th != null)
					afterActions.setError(th);
				else if(result.failed())
					afterActions.setError(result.getError());
				else
					afterActions.setResult(result.getResponse().getData());

				p.asyncExecOnUiThread(afterActions);
				return null;
			});
		}

		return true;
	}

	/**
	 * Builds the EditValueCallback that runs after the single $set in editValue. It carries the
	 * multi flag so the view can tell one change from many.
	 */
	private AsyncCallback createEditTask(
			final DocsPanel p, final DocumentNode t,
			String m,
			final String path2,
			boolean multi) {

		return new EditValueCallback(this, p, m, multi, path2, t);
	}

	/**
	 * Builds the callback for the convertAll path. Only the panel, title and path are passed to
	 * ValueUpdateTask.
	 */
	private AsyncCallback createFieldTask(
			DocsPanel p,
			String m,
			String path2,
			int count, List tasks) {

		return new ValueUpdateTask(this, p, m, path2);
	}

    /**
     * Takes the next document from the cursor and follows the dotted path one key at a time,
     * returning null as soon as a key is absent. For example, a.b on {a: {b: 5}} gives 5, and on
     * {a: {}} gives null. A segment that reaches a non-Document value before the last key throws
     * ClassCastException.
     */
    private Object readField(String path, MongoCursor iterator) {
        String[] pp = path.split("\\.");

        Object value = iterator.next();

        for(String s : pp) {
        	value = ((Document)value).get(s);

        	if(value == null)
        		return value;
        }

        return value;
    }

    /**
     * Looks the collection up from the connection's database on every call; nothing is cached.
     */
    public final MongoCollection collectionOf(Connection2 driver, String db, String collection) {

        return driver.getDatabase(db).getCollection(collection);
    }

	/*
	 * Renames a field inside an object. Fields of linked arrays are renamed through renameField.
	 */
    public boolean renameNestedField(
			Connection2 driver,
	    String db,
	    String collection,
	    DocsPanel p,
	    DocumentNode treeNode,
	    String origQuery,
	    String newName,
	    FieldScope scope,
	    CaptureFlags actions) {

		// Returns false for a parent that is not an object node, an excluded _id, or an unchanged
		// name. Field names that differ only by scope all follow the same filter rules below.
		final String m = "Rename Field";

		final DocumentNode treeNodeParent = (DocumentNode) treeNode.getParent();

		if (!(treeNodeParent instanceof ColumnId)) {
		    p.showError(m, new Exception("Field has no Object parent"));
		    return false;
		}

		if (treeNodeParent.findIdField() == null) {
		    p.showError(m, new Exception("_id field is currently excluded."));
		    return false;
		}

		// Checked only after the same-name test. Linked-array fields are handed to renameField,
		// which renames in the field's own document only, whatever the scope.
		final boolean isLinkedArray = treeNode.getLinkedArray() != null;

		final String path = treeNodeParent.getPath();
		String path2;

		// path2 is the new full path: the parent path plus the new name, or just the name at top
		// level.
		if (path.isEmpty()) {
		    path2 = newName;
		} else {
		    path2 = path + "." + newName;
		}

		final String shortName = treeNode.getName();

		if (shortName.equals(newName)) {
		    // already named that.
		    return false;
		}

		if (isLinkedArray) {
			return renameField(driver, db, collection, p, treeNode, newName);
		}

		Document q;

		boolean multi;

		if (scope == FieldScope.CURRENT_DOCUMENT) {
		    Object id = treeNodeParent.resolveId(new EditUtil());

		    q = new Document("_id", id);
		    multi = false;

		} else {

		    // the field should exist
		    Document q2 = new Document(treeNode.getPath(), new Document("$exists", 1));

		    // no matching elem allowed
		    Document q3 = noElemMatchQuery(path);

		    // if restricting to the resultset, use first the query
		    if (scope == FieldScope.RESULT_SET) {

				try {
				    q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(origQuery, false));
				} catch (ConnectionException e1) {
				    p.showErrorMessage(m, "Current query is invalid:\n" + origQuery, e1);
				    return false;
				}

				// The user query and the rename conditions are combined under a new top-level "$and".
				q = new Document("$and", Arrays.asList(q, q2, q3));

		    } else {
				q = new Document("$and", Arrays.asList(q2, q3));
		    }

		    multi = true;
		}

		// Renames from the old full path to path2. For example, renaming c under a.b gives
		// {$rename: {a.b.c: a.b.newName}}.
		Document u = new Document("$rename", new Document(treeNode.getPath(), path2));

		TaskRunner.execute(
				new RenameFieldTask(this, driver, db, collection, q, u, multi, actions, !multi),
				p,
				new KeyRenameTask(this, p, m, multi, path2, treeNode, newName));

		return true;
	}

	/**
	 * Adds a field to the given object, in the current document or in all matching documents.
	 *
	 * @return the path of the new field
	 */
	public String addField(final Connection2 conn,
			final String dbName,
			final String collName,
			final DocsPanel p,
		    final ColumnId container,
		    final String query,
		    final FieldType ftype,
		    final String newName,
		    final Object newValue,
		    final FieldScope scope) {

		// Returns null when the _id is excluded or the query text does not parse; otherwise it
		// returns the new field's path as soon as the update is scheduled.
		final String m = "Add Field";

		if (container.findIdField() == null) {
			p.showError(m, new Exception("_id field is currently excluded."));
		    return null;
		}

		Object id = container.resolveId(new EditUtil());
		String path = container.getPath();
		String newPath;

		// newPath is the container path plus the new name, or just the name at top level.
		if(path.isEmpty()) {
		    newPath = newName;
		} else {
		    newPath = path + "."+newName;
		}

		final boolean multi;

		Document q;

		if(scope == FieldScope.CURRENT_DOCUMENT) {
			multi = false;
			q = new Document("_id", id);
		} else {
			multi = true;

			// For many documents the filter only matches documents that lack the new field and,
			// below the top level, whose parent is an object and not an array. Documents that
			// already have the field keep their value.
			q = missingFieldQuery(path, newName);

			// Only RESULT_SET adds the user's query. Every other non-current scope applies to the
			// whole collection.
			if(scope == FieldScope.RESULT_SET) {
				Document qr;
				try {
					qr = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(query, false));
				} catch (ConnectionException e) {
					p.showErrorMessage(m, "Current query is invalid:\n" + query, e);
					return null;
				}

				// The user query and the missing-field condition are combined under "$and", so
				// neither overrides the other.
				q = new Document("$and", Arrays.asList(q, qr));
			}
		}

		Document u = new Document("$set", new Document(newPath, newValue));

		if(!multi) { // single document

			// A single-document add also builds the new node for the panel and uses a
			// PathUpdateTask. A multi-document add only reports through ValueUpdateTask.
			final DocumentNode newField = createField(newName, ftype, newValue);

			UpdateTask updateTask = createFieldUpdateTask(conn, dbName, collName, q, u, newPath, true);

			AddFieldCallback callback = new AddFieldCallback(this, p, m, container, newField);

	        CaptureContext queryContext = new ActionContextBuilder()
	        		.connection(conn)
	        		.collection(collName)
	        		.database(dbName)
	        		.operation(ActionType.Update)
	        		.kind(UpdateType.FieldUpdate)
	        		.readOnly(isReadOnly())
	        		.query(q)
	        		.update(u)
	        		.multi(false)
	        		.upsert(false)
	        		.pipeline(false)
	        		.build();

	        ActionRunner.runAsync(()->{
	        	final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.empty()));
	        	final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
	        	if(!result.failed()) {
	        		o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
	        	}
	        	return result;
	        }).handle((result, th)->{
	        	if(th != null)
	        		callback.setError(th);
	        	else if(result.failed())
	        		callback.setError(result.getError());
	        	else
	        		callback.setResult(result.getResponse().getData());

	        	p.asyncExecOnUiThread(callback);
	        	return null;
	        });

		} else {

			UpdateTask updateTask = createUpdateTask(conn, dbName, collName, q, u, multi, false);

			ValueUpdateTask callback = new ValueUpdateTask(this, p, m, newPath);

	        CaptureContext queryContext = new ActionContextBuilder()
	        		.connection(conn)
	        		.collection(collName)
	        		.database(dbName)
	        		.operation(ActionType.Update)
	        		.kind(UpdateType.FieldUpdate)
	        		.readOnly(isReadOnly())
	        		.query(q)
	        		.update(u)
	        		.multi(multi)
	        		.upsert(false)
	        		.pipeline(false)
	        		.build();

	        ActionRunner.runAsync(()->{
	        	final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.empty()));
	        	final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
	        	if(!result.failed()) {
	        		o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
	        	}
	        	return result;
	        }).handle((result, th)->{
	        	if(th != null)
	        		callback.setError(th);
	        	else if(result.failed())
	        		callback.setError(result.getError());
	        	else
	        		callback.setResult(result.getResponse().getData());

	        	p.asyncExecOnUiThread(callback);
	        	return null;
	        });

		}

		// Returned before the server answers; failures are shown later by the callback.
		return newPath;
	}

    /**
     * Removes a field with $unset. With a null query, only the field's own document changes, found
     * by _id. With query text, the field is removed from every matching document, and skipDocs and
     * limitDocs are passed to the update task.
     */
    public boolean removeField(
            Connection2 driver,
            String db,
            String coll,
            DocsPanel panel,
            DocumentNode removedField,
            final String origQuery,
            int skipDocs,
            int limitDocs,
            CaptureFlags actions)
    {

        final String m = "Remove Field";

        final DocumentNode n = (DocumentNode) removedField.getParent();

        if (!(n instanceof ColumnId))
        {
            panel.showError(m, new Exception("Removed field has no object parent"));
            return false;
        }

        // With a query the field is removed from all matching documents
        boolean remove = origQuery != null;

        Document q;

        if (!remove)
        {

            if (removedField.findIdField() == null)
            {
                panel.showError(m, new Exception("_id field is currently excluded."));
                return false;
            }

            Object id = removedField.resolveId(new EditUtil());
            q = new Document("_id", id);
        } else
        {
            // Empty text is read as {}, which matches every document in the collection.
            String queryText = origQuery.isEmpty() ? "{}" : origQuery;

            try {
                q = DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(queryText, false));
            } catch (Exception ex) {
                panel.showErrorMessage(m, "error parsing query", ex);
                return false;
            }
        }

        // The server ignores the value inside $unset; only the path matters.
        Document u = new Document("$unset", new Document(removedField.getPath(), ""));

        RemoveFieldCallback callback = new RemoveFieldCallback(this, panel, m, remove, removedField);

        boolean multi = remove;

		// refresh is true in both cases. The removed field's type is kept in the capture through
		// fieldType.
		UpdateTask editTask = createRangedUpdateTask(
				driver, db, coll, q, u, multi, true,
				skipDocs, limitDocs);

        CaptureContext queryContext = new ActionContextBuilder()
        		.connection(driver)
        		.collection(coll)
        		.database(db)
        		.operation(ActionType.Update)
        		.kind(UpdateType.FieldRemove)
        		.readOnly(readOnlyCheck.isReadOnly())
        		.query(q)
        		.update(u)
        		.fieldType(removedField.getType())
        		.multi(multi)
        		.upsert(false)
        		.pipeline(false)
        		.build();

        ActionRunner.runAsync(()->{
        	final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)));
        	final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(editTask));
        	if(!result.failed()) {
        		o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
        	}
        	return result;
        }).handle((result, th)->{
        	if(th != null)
        		callback.setError(th);
        	else if(result.failed())
        		callback.setError(result.getError());
        	else
        		callback.setResult(result.getResponse().getData());

        	panel.asyncExecOnUiThread(callback);
        	return null;
        });

        return true;
    }

	/**
	 * Collects the non-null _id values of the selected documents in selection order and queries
	 * them with $in. With no ids the query is null, and FindDocsByIdTask receives that null.
	 */
	public CompletableFuture fetchSelectedDocuments(Connection2 wrap,
				 String db,
				 String collection,
				 LinkedHashSet docs,
				 LinkedHashMap nestedFields) {

		List ids = new ArrayList();

		EditUtil edit_util = new EditUtil();

		for(BsonEntry e : (LinkedHashSet<BsonEntry>) docs) {
			Object v = e.resolveId(edit_util);

			if(v != null)
				ids.add(v);
		}

		final Document query = ids.isEmpty() ? null : new Document("_id", new Document("$in", ids));

		Logger.debug(query);

		FindDocsByIdTask findDocsByIdTask = new FindDocsByIdTask(this, wrap, db, collection, query, nestedFields);

		CompletableFuture f = TaskRunner.supply(findDocsByIdTask);

		return f;
	}

	/**
	 * supplyAsync runs on the common ForkJoin pool. The capture is prepared and joined before
	 * deleteMany and recorded afterwards with the DeleteResult. Any exception completes the future
	 * exceptionally.
	 */
	public CompletableFuture deleteDocuments(
			Connection2 wrap,
			String db,
			String collection,
			Document query) {

		// The documents are captured for Collection History before they are deleted.
		CaptureContext context = new ActionContextBuilder().connection(wrap).database(db).collection(collection)
				.operation(ActionType.Delete).query(query).readOnly(readOnlyCheck.isReadOnly()).build();
		CompletableFuture f = CompletableFuture.supplyAsync(()->{
			final Optional o = ActionRecorder.prepare(context, Optional.empty()).join();
			final DeleteResult result = collectionOf(wrap, db, collection).deleteMany(query);
			o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(context, x, result));
			return result;
		});

		return f;
	}

	/**
	 * Updates on the common pool. With usePipe, u must hold an updatePipe list of stages, which
	 * are sent as a pipeline update; otherwise u is a normal update document. multi chooses
	 * updateMany over updateOne, and upsert goes through UpdateOptions.
	 */
	public CompletableFuture updateDocuments(
			Connection2 wrap,
			String db,
			String collection,
			Document q,
			Document u,
			boolean usePipe,
			boolean upsert,
			boolean multi) {

		CaptureContext context = new ActionContextBuilder().connection(wrap).database(db).collection(collection)
				.operation(ActionType.Update).kind(UpdateType.SomeQuery).query(q).update(u).multi(multi).upsert(upsert)
				.readOnly(readOnlyCheck.isReadOnly()).build();
		CompletableFuture f = CompletableFuture.supplyAsync(()->{

			MongoCollection coll = collectionOf(wrap, db, collection);

			UpdateResult result = null;
			final Optional o = ActionRecorder.prepare(context, Optional.empty()).join();

			if(usePipe) {

				List aggregation_stages = null;

				// Any failure reading updatePipe is rethrown as IllegalStateException, which
				// completes the returned future exceptionally.
				try {
					aggregation_stages = u.getList("updatePipe", Document.class);
				} catch (Exception any) {
					throw new IllegalStateException("Need an array with valid aggregation stages.");
				}

				result = updateCollectionWithPipeline(coll, multi, upsert, q, aggregation_stages);
			} else {
				result = updateCollection(coll, multi, upsert, q, u);
			}
			final UpdateResult updated = result;
			o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(context, x, updated));

			return result;
		});

		return f;
	}

	/**
	 * Parses the filter and the update text on the caller's thread, then schedules
	 * UpdateDocumentsTask with the listener. A null parse result returns quietly without running
	 * anything. onCompletion and getCollation are passed to the callback.
	 */
	public void updateDocumentsByQuery(
			Connection2 wrap,
			String db,
			String collection,
			String query,
			String sample,
			boolean usePipe,
			boolean upsert,
			boolean multi,
			QueryListener listener,
			Function getCollation,
			BiConsumer onCompletion) throws ConnectionException {

		Document q = JsonInput.parseQuery(query);
    	Document u = JsonInput.parseUpdate(sample, true);

    	Logger.debug("update: q="+q+" u="+u+" usePipe="+usePipe+" upsert="+upsert+" multi="+multi);

    	if(q == null) {
    		return;
    	}

    	if(u == null) {
    		return;
    	}

    	final UpdateDocumentsTask task =
				new UpdateDocumentsTask(this, wrap, db, collection, usePipe, multi, upsert, q, u);

    	final UpdateDocumentsCallback callback = new UpdateDocumentsCallback(this, onCompletion, getCollation);

    	TaskRunner.execute(task, listener, callback);
	}


	/**
	 * Serializes a field to text in the given format.
	 * @return the text, or null if there is no field or it could not be serialized
	 */
	public String copyToText(DocumentNode t, CopyFormat style) {

		// A null node gives null without touching the serializer.
		if(t == null)
			return null;

		EditUtil serializer = new EditUtil();

		try {
			String text;

    		// FIELD_PATH gives the escaped dotted path rather than JSON. An unknown style logs a
    		// warning and falls back to the FIELD form.
    		switch(style) {
			case VALUE_AS_TEXT:
				text = serializer.valueAsText(t);
				break;
			case VALUE:
				text = serializer.getSerializer().serialize(t, SerializationStyle.FIELD_VALUE_ONLY).text;
				break;
			case FIELD:
				text = serializer.getSerializer().serialize(t, SerializationStyle.FIELD_WITH_FULL_PATHNAME).text;
				break;
			case FIELD_PATH:
				text = Escapers.PATH_ESCAPER.escape(t.getPath());
				break;
			default:
				Logger.warn("Unhandled copy format {0}, default to JSON with full path", style);
				text = serializer.getSerializer().serialize(t, SerializationStyle.FIELD_WITH_FULL_PATHNAME).text;
				break;
			}

			return text;
		} catch (Exception e) {
			Logger.error("Failed to serialize to clipboard from tree: "+e.getMessage());
		}

		return null;
	}

	/**
	 * Serializes a mixed selection. Whole documents come first, separated by newlines. Then, for
	 * each partly selected document, its fields and selected array elements follow, each preceded
	 * by a comma and newline once any text exists. collectSelection drops fields whose document is
	 * selected whole. Any failure returns null.
	 */
	public String serializeSelection(
			List selection) {

		LinkedHashSet<BsonEntry> allDocs = new LinkedHashSet<>();
		LinkedHashMap<BsonEntry, Pair<List<DocumentNode>,Map<ArrayNode, List<Integer>>>> allGroups = new LinkedHashMap<>();
		EditUtil edit_util = new EditUtil();

		collectSelection(selection, allDocs, allGroups, null);

		try {

			StringBuilder sb = new StringBuilder();
			boolean first = true;

			for(BsonEntry d : allDocs) {
				SerializedText s = edit_util.getSerializer().serializeEntry(d);

				if(!first)
					sb.append('\n');

				sb.append(s.text);
				first = false;
			}

			for(BsonEntry p : allGroups.keySet()) {

				Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>> docGroups = allGroups.get(p);

				for(DocumentNode t : docGroups.getFirst()) {
					SerializedText s = edit_util.getSerializer().serializeEntry(t);
					if(!first)
						sb.append(",\n");

					sb.append(s.text);
					first = false;
				}

				for(ArrayNode a : docGroups.getSecond().keySet()) {
					for(int ix : docGroups.getSecond().get(a)) {
						SerializedText s = edit_util.getSerializer().serializeEntry(a.getElementAt(ix));

					if(!first)
						sb.append(",\n");

					sb.append(s.text);
					first = false;
					}
				}
			}

			return sb.toString();
		} catch (Exception e) {
			Logger.error("Failed to serialize selected items to clipboard: "+e.getMessage());
		}

		return null;
	}

    /**
     * Removes the selected array elements first, then unsets the remaining fields in one $unset on
     * the document with that _id. Any step that modifies nothing throws IllegalStateException.
     * Array changes already written stay when a later step throws. Returns 1 whenever no exception
     * occurs, including when only arrays were touched.
     */
    private int removeFields(MongoCollection collection, Object id, Map arrayGroups, List fields, Connection2 driver) {
        for (ArrayNode array : (Set<ArrayNode>) arrayGroups.keySet()) {
            List indexes = (List) arrayGroups.get(array);
            if (indexes != null && removeArrayElements(collection, id, array, indexes, driver) < 1L) {
                throw new IllegalStateException("Could not remove array elements");
            }
        }

        if (fields.isEmpty()) {
            return 1;
        }

        Document unset = new Document();
        for (DocumentNode field : (List<DocumentNode>) fields) {
            unset.put(field.getPath(), "");
        }

        Document u = new Document("$unset", unset);
        Document q = new Document("_id", id);

        Logger.debug(q);
        Logger.debug(u);

        boolean multi = false;
        boolean upsert = false;

        CaptureContext queryContext = new ActionContextBuilder()
                .connection(driver)
                .collection(collection.getNamespace().getCollectionName())
                .database(collection.getNamespace().getDatabaseName())
                .operation(ActionType.Update)
                .kind(UpdateType.FieldRemove)
                .readOnly(readOnlyCheck.isReadOnly())
                .query(q)
                .update(u)
                .multi(multi)
                .upsert(upsert)
                .pipeline(false)
                .build();

        Optional o = (Optional) ActionRecorder.prepare(queryContext, Optional.empty()).join();

        UpdateResult result = updateCollection(collection, multi, upsert, q, u);

        Logger.debug(result.toString());

        // A $unset that matched but changed nothing also counts as failure, for example when the
        // fields were already gone.
        if (result.getModifiedCount() < 1L) {
            throw new IllegalStateException("Could not remove fields");
        }

        o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(queryContext, x, result));

        return 1;
    }

    /**
     * Reads the document by _id, removes the given indexes from the array locally, and writes the
     * whole shortened array back with $set. It returns the modified count, which removeFields
     * treats as failure below 1. The caller's index list is sorted in place.
     */
    private long removeArrayElements(MongoCollection collection, Object id, ArrayNode array, List indexes,
            Connection2 driver) {
        Collections.sort(indexes);

        List arrayPath = array.getPathElements();

        Document q = new Document("_id", id);

        // The read and the later $set are separate calls, so a change another client makes to this
        // array in between is overwritten.
        Document current = (Document) collection.find(q).first();

        if (current == null) {
            throw new IllegalArgumentException("Could not find document with id '" + id + "'");
        }

        Object found = EditUtil.resolvePath(current, arrayPath);

        if (!(found instanceof List)) {
            throw new IllegalArgumentException("Could not find array in document with id '" + id + "'");
        }

        List elements = (List) found;

        // remove from the highest index down so the lower indexes stay valid
        for (int i = indexes.size() - 1; i >= 0; i--) {
            // intValue selects List.remove(int), which removes by position. The Integer itself
            // would call remove(Object) and search for an equal element. For example, indexes 1
            // and 3 on [a,b,c,d,e] remove d and then b, leaving [a,c,e].
            elements.remove(((Integer) indexes.get(i)).intValue());
        }

        Document u = new Document("$set", new Document(array.getPath(), elements));

        Logger.debug(q);
        Logger.debug(u);

        boolean multi = false;
        boolean upsert = false;

        CaptureContext queryContext = new ActionContextBuilder()
                .connection(driver)
                .collection(collection.getNamespace().getCollectionName())
                .database(collection.getNamespace().getDatabaseName())
                .operation(ActionType.Update)
                .kind(UpdateType.FieldUpdate)
                .readOnly(readOnlyCheck.isReadOnly())
                .query(q)
                .update(u)
                .multi(multi)
                .upsert(upsert)
                .pipeline(false)
                .build();

        Optional o = (Optional) ActionRecorder.prepare(queryContext, Optional.empty()).join();

        UpdateResult result = updateCollection(collection, multi, upsert, q, u);

        o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(queryContext, x, result));

        return result.getModifiedCount();
    }

    /**
     * Appends one value to the array with $push on the document found by _id, and builds an
     * unnamed node for ElementAddTask to place in the view. Runs the usual prepare, update, record
     * and UI-callback steps.
     */
    public boolean addArrayElement(Connection2 driver, String db, String coll, DocsPanel panel, ArrayNode array,
            FieldType type, Object value, CaptureFlags actions) {

        String title = "Failed to add element";

        if (array.findIdField() == null) {
            panel.showError(title, new Exception("_id field is currently excluded."));
            return false;
        }

        Object id = array.resolveId(new EditUtil());

        Document q = new Document("_id", id);
        Document u = new Document("$push", new Document(array.getPath(), value));

        // The name is empty because an array element has no key. createField decides whether value
        // is kept.
        DocumentNode newElement = createField("", type, value);

        ElementAddTask callback = new ElementAddTask(this, panel, title, array, newElement);

        boolean multi = false;

        UpdateTask updateTask = createUpdateTask(driver, db, coll, q, u, multi, true);

        CaptureContext queryContext = new ActionContextBuilder()
                .connection(driver)
                .collection(coll)
                .database(db)
                .operation(ActionType.Update)
                .kind(UpdateType.ArrayFieldInsert)
                .readOnly(readOnlyCheck.isReadOnly())
                .query(q)
                .update(u)
                .multi(multi)
                .upsert(false)
                .pipeline(false)
                .build();

        ActionRunner.runAsync(()->{
            final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)));
            final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
            if(!result.failed()) {
                o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
            }
            return result;
        }).handle((result, th)->{
            if(th != null)
                callback.setError(th);
            else if(result.failed())
                callback.setError(result.getError());
            else
                callback.setResult(result.getResponse().getData());

            panel.asyncExecOnUiThread(callback);
            return null;
        });

        return true;
    }

    /**
     * $pop with 1 removes the last element and -1 removes the first. Before the pop, the element
     * at indexText is read from the server so the capture can hold the removed value. If that read
     * fails, the pop still runs but nothing is recorded.
     */
    public boolean popArrayElement(Connection2 driver, String db, String coll, DocsPanel panel, ArrayNode array,
            boolean last, String indexText, CaptureFlags actions) {

        String title = "Failed to remove element";

        if (array.findIdField() == null) {
            panel.showError(title, new Exception("_id field is currently excluded."));
            return false;
        }

        Object id = array.resolveId(new EditUtil());

        Document q = new Document("_id", id);
        Document u = new Document("$pop", new Document(array.getPath(), last ? 1 : -1));

        ArrayPopCallback callback = new ArrayPopCallback(this, panel, title, last, array);

        boolean multi = false;

        UpdateTask updateTask = createUpdateTask(driver, db, coll, q, u, multi, true);

        // Non-numeric text throws NumberFormatException here, before anything is sent.
        int index = Integer.parseInt(indexText);

        // remember the removed value for the recorded action
        ElementSnapshot removed = readArrayElement(driver, db, coll, array, index, q);

        ArrayPosition element = new ArrayPosition(removed.getValue(), index);

        CaptureContext queryContext = new ActionContextBuilder()
                .connection(driver)
                .collection(coll)
                .database(db)
                .operation(ActionType.Update)
                .kind(UpdateType.ArrayFieldRemove)
                .readOnly(readOnlyCheck.isReadOnly())
                .query(q)
                .element(element)
                .update(u)
                .multi(multi)
                .upsert(false)
                .pipeline(false)
                .build();

        // An empty snapshot skips ActionRecorder entirely: the update runs and only the callback
        // is told the outcome.
        if (removed.isEmpty()) {
            TaskRunner.start(updateTask).thenAccept(result -> {
                if (result.failed())
                    callback.setError(result.getError());
                else
                    callback.setResult(result.getResponse().getData());

                panel.asyncExecOnUiThread(callback);
            });
        } else {
            ActionRunner.runAsync(()->{
                final Optional o = (Optional) ActionRunner.await(ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)));
                final UpdateOutcome result = (UpdateOutcome) ActionRunner.await(TaskRunner.start(updateTask));
                if(!result.failed()) {
                    o.ifPresent((Consumer<CaptureResult>) x->ActionRecorder.record(queryContext, x, result.getUpdateResult()));
                }
                return result;
            }).handle((result, th)->{
                if(th != null)
                    callback.setError(th);
                else if(result.failed())
                    callback.setError(result.getError());
                else
                    callback.setResult(result.getResponse().getData());

                panel.asyncExecOnUiThread(callback);
                return null;
            });
        }

        return true;
    }

    /**
     * Any failure, such as a missing document, a path that is not a list, or an index out of
     * range, is logged and gives an empty snapshot instead of an exception.
     */
    private ElementSnapshot readArrayElement(Connection2 driver, String db, String coll, ArrayNode array, int index,
            Document q) {
        try {
            Object value = ((List) EditUtil.resolvePath((Document) collectionOf(driver, db, coll).find(q).first(),
                    array.getPathElements())).get(index);
            return new ElementSnapshot(value);
        } catch (Exception e) {
            Logger.error(e);
            return ElementSnapshot.empty();
        }
    }

    /**
     * Unlike popArrayElement, this removes by position: RemoveElementTask receives the array's
     * path elements and the index text. Returns true once scheduled.
     */
    public boolean removeArrayElement(Connection2 driver, String db, String coll, DocsPanel panel, ArrayNode array,
            String indexText, CaptureFlags actions) {

        String title = "Failed to remove element";

        if (array.findIdField() == null) {
            String msg = "_id field is currently excluded.";
            panel.showError(title, new Exception(msg));
            Logger.debug("removeElement: " + msg + ": " + array.getPath());
            return false;
        }

        Object id = array.resolveId(new EditUtil());

        RemoveElementCallback callback = new RemoveElementCallback(this, panel, title, indexText, array);

        List arrayPath = array.getPathElements();

        TaskRunner.execute(new RemoveElementTask(this, driver, db, coll, id, arrayPath, indexText, array, actions), panel,
                callback);

        return true;
    }

    /**
     * Parses the edited JSON on the caller's thread before scheduling DocumentUpdateTask, and
     * moves _id to the front. Messages from the update are shown through panel.showMessage.
     */
    public boolean updateFromJsonText(Connection2 driver, String db, String coll, DocsPanel panel, BsonEntry original,
            String json, Document document, AsyncCallback callback, BsonEntry[] updated, CaptureFlags actions)
            throws ConnectionException {

        BsonEntry edited = new ShellJsonParser().parseTopLevel(json, false, true, true);
        edited.moveToFront("_id");

        BiConsumer onError = (BiConsumer<String, String>) panel::showMessage;

        TaskRunner.execute(new DocumentUpdateTask(this, driver, db, coll, original, edited, onError, actions, document, updated),
                panel, callback);

        return true;
    }

    /**
     * Stores the edited document, replacing it when the _id changed and otherwise updating the changed fields.
     *
     * @return the number of modified documents
     */
    public long updateFromJson(Connection2 driver, String db, String coll, BsonEntry original, BsonEntry edited,
            BiConsumer onError, CaptureFlags actions) {

        // Runs synchronously on the calling thread, and reports problems through onError as well
        // as returning 0.
        EditUtil edit_util = new EditUtil();

        Object id = original.getId(edit_util);
        Object newId = edited.getId(edit_util);

        if (original.findIdField() == null) {
            Logger.debug("updateFromJson: No document id");
            onError.accept("Couldn't store document", "_id field is currently excluded.");
            return 0L;
        }

        // Only top-level names are checked. One bad name stops the whole update with a message.
        for (DocumentNode field : (List<DocumentNode>) edited.getFields()) {
            String name = field.getName();
            if (!isValidFieldName(name)) {
                onError.accept("Updating Document", "Invalid field name: " + name);
                return 0L;
            }
        }

        // _id cannot be changed in place, so a different non-null id switches to
        // insert-then-delete. A null new id, meaning _id was removed from the JSON, falls back to
        // an update, and the original _id is put back below.
        boolean replace = newId != null && !newId.equals(id);

        Document u;

        if (replace) {
            u = DocumentConverter.toDocument(edited);
        } else {
            if (!edited.containsKey("_id")) {
                DocumentNode idField = original.getIdField();
                edited.addField(new DocumentNode("_id", idField.getType(), idField.getValue()));
                edited.moveToFront("_id");
            }

            // A false result means there is nothing to change, so no request is sent. The loops
            // below read each field's compare state after this comparison.
            if (!new DocumentDiff(true).compare(original, edited)) {
                Logger.info("updateFromJson: No changes found");
                return 0L;
            }

            Document unset = new Document();
            // Top-level fields that exist only in the original are unset.
            for (DocumentNode field : (List<DocumentNode>) original.getFields()) {
                if (field.getCompareState() == CompareState.SOURCE_ONLY_SOURCE_SIDE) {
                    unset.append(field.getPath(), "");
                }
            }

            Document set = new Document();
            // New top-level fields and every changed field are written whole with $set, so a
            // changed array or object replaces the stored one instead of being merged.
            for (DocumentNode field : (List<DocumentNode>) edited.getFields()) {
                if (field.getCompareState() == CompareState.TARGET_ONLY_TARGET_SIDE) {
                    set.append(field.getPath(), edit_util.toMongoValue(field));
                    continue;
                }

                if (field.getCompareState() != CompareState.IDENTICAL) {
                    if (field.getType() == FieldType.ARRAY) {
                        set.append(field.getPath(), edit_util.toMongoValue(field));
                        continue;
                    }

                    if (field.getType() == FieldType.OBJECT) {
                        set.append(field.getPath(), edit_util.toMongoValue(field));
                        continue;
                    }

                    set.append(field.getPath(), edit_util.toMongoValue(field));
                }
            }

            u = new Document();

            if (unset.size() > 0) {
                u.append("$unset", unset);
            }

            if (set.size() > 0) {
                u.append("$set", set);
            }

            // An update document with neither operator is not sent; it is logged and 0 is
            // returned.
            if (u.size() == 0) {
                Logger.error("updateFromJson: Update document is empty");
                return 0L;
            }
        }

        // The filter always uses the original _id. For a replace, the edited document is inserted
        // under the new _id written by the user and the original is then deleted.
        Document q = new Document("_id", id);

        MongoCollection collection = collectionOf(driver, db, coll);

        UpdateResult result;

        if (replace) {
            CaptureContext queryContext = new ActionContextBuilder()
                    .connection(driver)
                    .collection(coll)
                    .database(db)
                    .operation(ActionType.Delete)
                    .query(q)
                    .readOnly(readOnlyCheck.isReadOnly())
                    .build();

            // The replace is captured as a Delete of the original, prepared before the insert.
            Optional o = (Optional) ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)).join();

            // The insert comes first. A duplicate new _id throws before the original is deleted,
            // so the original stays.
            collection.insertOne(u);
            final long deletedCount = collection.deleteOne(q).getDeletedCount();
            // An UpdateResult is built from the delete count so both branches report the same way.
            // One deleted original gives matched and modified counts of 1.
            final UpdateResult replaced = UpdateResult.acknowledged(deletedCount, deletedCount, null);
            result = replaced;

            o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(queryContext, x, replaced));
        } else {
            CaptureContext queryContext = new ActionContextBuilder()
                    .connection(driver)
                    .collection(coll)
                    .database(db)
                    .operation(ActionType.Update)
                    .kind(UpdateType.Some)
                    .change(new DocumentPair(original, edited))
                    .query(q)
                    .update(u)
                    .readOnly(readOnlyCheck.isReadOnly())
                    .multi(false)
                    .upsert(false)
                    .pipeline(false)
                    .build();

            Optional o = (Optional) ActionRecorder.prepare(queryContext, Optional.ofNullable(actions)).join();

            final UpdateResult updated = collection.updateOne(q, u);
            result = updated;

            o.ifPresent((Consumer<CaptureResult>) x -> ActionRecorder.record(queryContext, x, updated));
        }

        // For a replace this is the delete count. Any value below 1 has already been reported
        // through onError.
        long modifiedCount = result.getModifiedCount();

        if (modifiedCount < 1L) {
            Logger.error("UpdateFromJson: Unexpected error " + result);
            onError.accept("Updating Document", "Encountered an unexpected error when updating the document.");
        } else {
            Logger.debug(result.toString());
        }

        return modifiedCount;
    }

    // Field names may not contain a '.' and may only start with '$' for DBRef keys
    private boolean isValidFieldName(String name) {
        // For example, $ref, $id and $db pass, $set fails, and any name containing a dot fails.
        // Names that do not start with $ pass unless they contain a dot.
        List allowed = List.of("$db", "$ref", "$id");

        // A null name throws instead of returning false.
        if (name == null) {
            throw new IllegalArgumentException("Field name can not be null");
        }

        if (name.contains(".")) {
            return false;
        }

        return !name.startsWith("$") || allowed.contains(name);
    }

    /**
     * Skip and limit are 0 for updates that are not limited to a range.
     */
    private UpdateTask createUpdateTask(Connection2 driver, String db, String coll, Document q, Document u,
            boolean multi, boolean refresh) {
        return createRangedUpdateTask(driver, db, coll, q, u, multi, refresh, 0, 0);
    }

    /**
     * Logs q and u, then passes skip and limit through to UpdateTask. removeField is the only
     * caller that passes a real range.
     */
    private UpdateTask createRangedUpdateTask(Connection2 driver, String db, String coll, Document q, Document u,
            boolean multi, boolean refresh, int skip, int limit) {
        Logger.debug("q=" + q.toString());
        Logger.debug("u=" + u.toString());
        return new UpdateTask(this, driver, db, coll, skip, limit, multi, q, u, refresh);
    }

    /**
     * Logs q and u, then builds a PathUpdateTask that also knows the field's new path.
     */
    private UpdateTask createFieldUpdateTask(Connection2 driver, String db, String coll, Document q, Document u,
            String newPath, boolean refresh) {
        Logger.debug("q=" + q.toString());
        Logger.debug("u=" + u.toString());
        return new PathUpdateTask(this, driver, db, coll, q, newPath, u, refresh);
    }

    /**
     * multi chooses updateMany, otherwise updateOne. upsert is passed through UpdateOptions.
     */
    private UpdateResult updateCollection(MongoCollection collection, boolean multi, boolean upsert, Document q,
            Document u) {
        UpdateOptions options = new UpdateOptions().upsert(upsert);
        UpdateResult result;
        if (multi) {
            result = collection.updateMany(q, u, options);
        } else {
            result = collection.updateOne(q, u, options);
        }
        return result;
    }

    /**
     * Makes the same choice as updateCollection, but the update is a list of pipeline stages.
     */
    private UpdateResult updateCollectionWithPipeline(MongoCollection collection, boolean multi, boolean upsert,
            Document q, List stages) {
        UpdateOptions options = new UpdateOptions().upsert(upsert);
        UpdateResult result;
        if (multi) {
            result = collection.updateMany(q, stages, options);
        } else {
            result = collection.updateOne(q, stages, options);
        }
        return result;
    }

    // Documents where the field does not exist yet below an object parent
    private static Document missingFieldQuery(String path, String name) {
        // For example, path a and name b give {$and: [{a.b: {$exists: 0}}, objectTypeQuery(a)]}.
        // At top level it is just {b: {$exists: 0}}.
        String fieldPath;
        if (path.isEmpty()) {
            fieldPath = name;
        } else {
            fieldPath = path + "." + name;
        }

        Document missing = new Document(fieldPath, new Document("$exists", 0));

        if (path.isEmpty()) {
            return missing;
        }

        Document parentQuery = objectTypeQuery(path);

        return new Document("$and", Arrays.asList(missing, parentQuery));
    }

    /**
     * Requires the parent to be an embedded document and not an array with elements. $type alone
     * would also match an array that contains embedded documents.
     */
    private static Document objectTypeQuery(String path) {
        if (path.isEmpty()) {
            return new Document();
        }

        // BSON type 3 is an embedded document
        Document isObject = new Document(path, new Document("$type", 3));
        Document noElements = noElemMatchQuery(path);

        return new Document("$and", Arrays.asList(isObject, noElements));
    }

    /**
     * The $not/$elemMatch pair excludes documents whose value at path is an array with an element.
     * Other values and absent paths still match.
     */
    private static Document noElemMatchQuery(String path) {
        return new Document(path,
                new Document("$not", new Document("$elemMatch", new Document("$exists", 1))));
    }

    /**
     * The callback is built from the new DocQuery so it can refer to its own query. Only the
     * future is bound, with no task object.
     */
    public DocQuery runTask(BackgroundTask task, QueryListener listener, Function callbackFactory) {
        DocQuery docQuery = new DocQuery();
        QueryTracker.bind(docQuery,
                TaskRunner.submit(QueryExecutors.primary, task, listener, (AsyncCallback) callbackFactory.apply(docQuery)), null);
        return docQuery;
    }

    /**
     * Reads the properties of the collection's index, with its size, and shows them in the view.
     */
    public void load(Connection2 connection, String db, String collection, String indexName, t3.utils.ui.JsonField view) {
        // The anonymous callback ignores results and only shows an error. IndexListLoader receives
        // the view directly.
        TaskRunner.execute(new IndexListLoader(this, connection, db, collection, indexName, view), view, new AsyncCallback() {
            private Throwable error;

            @Override
            public void setError(Throwable error) {
                // Stored here and read by run, which shows it on the view.
                this.error = error;
            }

            @Override
            public void setResult(Object result) {
            }

            @Override
            public void run() {
                if (error != null) {
                    view.showError("Index Properties", error);
                }
            }
        });
    }

    /**
     * Returns QueryTracker's answer for whatever was bound to this DocQuery.
     */
    public boolean cancelQuery(DocQuery docQuery) {
        return QueryTracker.cancel(docQuery);
    }

    public void cancelAllQueries() {
        QueryTracker.cancelAll();
    }

    /**
     * Asks the check on every call. A controller built with the public constructor always answers
     * false.
     */
    public boolean isReadOnly() {
        return readOnlyCheck.isReadOnly();
    }

    /**
     * ARRAY and OBJECT produce empty container nodes and ignore value. Every other type gets a
     * leaf holding value.
     */
    private static DocumentNode createField(String name, FieldType type, Object value) {
        switch (type) {
            case ARRAY:
                return new ArrayNode(name);
            case OBJECT:
                return new ColumnId(name);
            default:
                {
                    DocumentNode field = new DocumentNode(name, type);
                    field.setValue(value);
                    return field;
                }
        }
    }

	/**
	 * Splits a selection into whole documents and, for every other document, its
	 * selected fields and the selected element indexes per array.
	 */
	public void collectSelection(
			List selection,
			LinkedHashSet docGroup,
			LinkedHashMap batches,
			SelectionStats stats) {

		// Fills docGroup and batches in selection order. Any fields of a document that is also
		// selected whole are dropped before grouping.
		LinkedHashMap<BsonEntry, List<DocumentNode>> batchCandidates = new LinkedHashMap<>();

		for(DocumentNode t : (List<DocumentNode>) selection) {

			if(t instanceof BsonEntry) {
				docGroup.add((BsonEntry) t);
				continue;
			}

			BsonEntry d = t.getDocument();

			// Nodes with no document are skipped.
			if(d == null)
				continue;

			// Groups the remaining fields by their document, keeping selection order.
			batchCandidates.computeIfAbsent(d, k->new ArrayList<>()).add(t);
		}

		// remove all fields already covered by a complete document
		for(BsonEntry g : (LinkedHashSet<BsonEntry>) docGroup)
			batchCandidates.remove(g);

		// Adds plain fields and selected array indexes of partly selected documents. For example,
		// two fields plus three elements of one array give 5.
		int fieldCount = 0;

		for(BsonEntry d : batchCandidates.keySet()) {

			Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>> fieldGroup = splitFieldsForUpdate(batchCandidates.get(d));

			batches.put(d, fieldGroup);

			fieldCount += fieldGroup.getFirst().size();

			for(ArrayNode a : fieldGroup.getSecond().keySet()) {
				fieldCount += fieldGroup.getSecond().get(a).size();
			}
		}

		int n1 = docGroup.size();
		int n2 = batches.size();
		int n3 = fieldCount;

		// stats may be null, as serializeSelection passes it. Then only the output collections are
		// filled.
		if(stats != null) {
			stats.documentCount = n1;
			stats.fieldCount = n3;
			stats.groupCount = n2;
		}
	}

	/**
	 * Maps each non-null node to its document and keeps first-seen order without duplicates. Nodes
	 * with no document are dropped.
	 */
	public static LinkedHashSet uniqueDocumentsOf(List selection) {
		return ((List<DocumentNode>) selection).stream()
				.filter(Objects::nonNull)
				.map(DocumentNode::getDocument)
				.filter(Objects::nonNull)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	/**
	 * First drops fields covered by another selected field, then moves array elements out of the
	 * field list into a map from each array to its selected indexes.
	 */
	private Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>> splitFieldsForUpdate(List<DocumentNode> list) {

		// Drop fields covered by another selected field
		List<DocumentNode> o = new ArrayList<>();

		loop: for(DocumentNode s : list) {

			for(DocumentNode t : list) {
				if(s.isCoveredBy(t))
					continue loop;
			}

			o.add(s);
		}

		Map<ArrayNode,List<Integer>> arrayGroups = new HashMap<>();

		DocumentNode p = null;
		int ix = 0;

		// ix advances only when nothing was removed, because a removal shifts the next node into
		// position ix.
		while(ix < o.size()) {

			p = o.get(ix);

			if(p.isArrayElement()) {
				o.remove(ix); // array elements are tracked by index below

				// Array elements whose parent is not an ArrayNode are dropped from both groups.
				if(!(p.getParent() instanceof ArrayNode))
					continue;

				List<Integer> l = arrayGroups.computeIfAbsent((ArrayNode)p.getParent(), k -> new ArrayList<>());

				try {
					// An element name that is not a number is skipped, so that element is neither
					// unset nor removed.
					l.add(Integer.parseInt(p.getName()));
				} catch(NumberFormatException any) {

				}
			} else {
				ix++;
			}
		}

		return new Pair<List<DocumentNode>, Map<ArrayNode,List<Integer>>>(o, arrayGroups);
	}

}
