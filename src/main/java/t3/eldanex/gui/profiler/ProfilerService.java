/*
 * Wraps the MongoDB profile command and the profile query for the profiler UI. getProfilingStatus
 * and setProfilingEnabled run the command on one database and turn known MongoCommandException
 * codes into ProfilingException values; setProfilingEnabled reads the status back after a change.
 * getProfilingFlags derives a permission bitmask from the connection's roles. runQuery and
 * fetchNextPage submit paged query tasks to the primary executor, register them, and deliver
 * results to a DocsPanel through a QueryCallback that switches to the UI thread.
 */
package t3.eldanex.gui.profiler;

import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.MongoCommandException;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.viewers.StyledString;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.profiler.model.ProfilingError;
import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.model.ProfilingStatus;
import t3.eldanex.gui.profiler.util.CodeResult;
import t3.eldanex.gui.profiler.util.ProfilingStatusParser;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Role;
import t3.utils.connman.Connection2;
import app.utils.docsview.DocQuery;
import app.utils.docsview.DocsPanel;
import app.utils.docsview.QueryRegistry;
import t3.utils.exec.QueryExecutors;
import t3.utils.exec.QueryTracker;
import t3.utils.mongo.query.PagedQueryTask;
import t3.utils.mongo.query.NextPageTask;
import t3.utils.mongo.callbacks.ResultCallback;
import t3.utils.mapping.query.AbstractQuery;

public class ProfilerService {
    public ProfilingStatus getProfilingStatus(Connection2 connection,
                                              String databaseName) {
        if (null == connection) {
            throw new IllegalArgumentException("Connection cannot be null or blank");
        }

        if (StringUtils.isBlank(databaseName)) {
            throw new IllegalArgumentException("Database name cannot be null or blank");
        }

        MongoDatabase database = connection.getDatabase(databaseName);
        try {
            // A profile level of -1 asks the server for the current profiling settings without
            // changing them.
            Document profilingStatus = database.runCommand(
                    (Bson) BasicDBObjectBuilder.start().add("profile", -1).get()
            );

            // A null reply falls through to the UNABLE_TO_GET_PROFILING_STATUS exception at the
            // end.
            if (null != profilingStatus) {
                return ProfilingStatusParser.parse(profilingStatus);
            }

        } catch (MongoCommandException mce) {
            // Codes are tested in order: an 8000 whose message names CMD_NOT_ALLOWED, a 115 named
            // CommandNotSupported, or a 303 mentioning Profile or the slow query logger all mean
            // UNSUPPORTED. Any remaining 13 or 8000 means NO_PERMISSION, and every other code
            // falls through to the final exception. Other exception types are not caught here.
            if (mce.getErrorCode() == 8000 && (mce.getErrorMessage().contains("CMD_NOT_ALLOWED")
                    || mce.getErrorMessage().contains("CMD_NOT_ALLOWED: profile"))) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 115 && mce.getErrorCodeName().contains("CommandNotSupported")) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 303 && (mce.getMessage().contains("Profile") || mce.getMessage().contains("slow query logger"))) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 13 || mce.getErrorCode() == 8000) {
                throw new ProfilingException(ProfilingError.NO_PERMISSION);
            }
        }

        throw new ProfilingException(ProfilingError.UNABLE_TO_GET_PROFILING_STATUS);
    }

    public ProfilingStatus setProfilingEnabled(Connection2 connection,
                                               String databaseName,
                                               Document filter,
                                               boolean isEnabled)
            throws ProfilingException {
        if (null == connection) {
            throw new IllegalArgumentException("Connection cannot be null or blank");
        }

        if (StringUtils.isBlank(databaseName)) {
            throw new IllegalArgumentException("Database name cannot be null or blank");
        }

        MongoDatabase database = connection.getDatabase(databaseName);
        try {
            // Level 1 turns profiling on and 0 turns it off, with the given filter document sent
            // in the same command.
            Document profilingStatus = database.runCommand(
                    (Bson) BasicDBObjectBuilder.start()
                            .add("profile", isEnabled ? 1 : 0)
                            .add("filter", filter)
                            .get()
            );

            if (null != profilingStatus) {
                // The reply itself is not parsed; the status is read again through
                // getProfilingStatus, so the returned value comes from the same parser.
                return getProfilingStatus(connection, databaseName);
            }
        } catch (MongoCommandException mce) {
            // Same code mapping as in getProfilingStatus, with unmatched codes ending in
            // UNABLE_TO_SET_PROFILING_STATUS.
            if (mce.getErrorCode() == 8000 && (mce.getErrorMessage().contains("CMD_NOT_ALLOWED")
                    || mce.getErrorMessage().contains("CMD_NOT_ALLOWED: profile"))) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 115 && mce.getErrorCodeName().contains("CommandNotSupported")) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 303 && (mce.getMessage().contains("Profile") || mce.getMessage().contains("slow query logger"))) {
                throw new ProfilingException(ProfilingError.UNSUPPORTED);
            }
            if (mce.getErrorCode() == 13 || mce.getErrorCode() == 8000) {
                throw new ProfilingException(ProfilingError.NO_PERMISSION);
            }
        } catch (Exception e) {
            // Any other exception thrown inside the try block, including one from the status read
            // above, is rethrown wrapped in an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        throw new ProfilingException(ProfilingError.UNABLE_TO_SET_PROFILING_STATUS);
    }

    /**
     * Collects every privilege from every role of the connection's auth info and ORs a CodeResult
     * bit into the mask for each matching rule. A database matches when its name equals dataBase
     * or is empty. Example: a privilege on database sales, collection system.profile, with action
     * find, checked against sales, sets READ_PROFILE; a privilege with only enableProfiler on
     * sales sets ENABLE_PROFILER instead.
     */
    public byte getProfilingFlags(Connection2 connection, String dataBase) {
        byte caps = 0;

        List<Privilege> privileges = new ArrayList<>();
        // Without auth info no privileges are gathered and the mask starts as ALL_ACTIONS.
        if (connection.getAuthInfo() != null) {
            for (Role role : connection.getAuthInfo().getRoles()) {
                privileges.addAll(role.getPrivileges());
            }
        } else {
            // This means anyone with a connection can configure profiling
            caps |= CodeResult.ALL_ACTIONS;
        }

        for (Privilege privilege : privileges) {
            String db = privilege.getResource().getDb();
            boolean isCollProfile = "system.profile".equals(privilege.getResource().getCollection()); // hypothetically could be ""
            boolean isDbMatching = dataBase.equals(db) || "".equals(db);
            if (privilege.getActions().contains(new Action("find"))
                    && isCollProfile
                    && isDbMatching) {
                caps |= CodeResult.READ_PROFILE;
            }
            if (privilege.getActions().contains(new Action("enableProfiler"))
                    && isDbMatching) {
                caps |= CodeResult.ENABLE_PROFILER;
            }
            // anyAction counts when the collection is system.profile or empty.
            if (isDbMatching
                    && (isCollProfile || "".equals(privilege.getResource().getCollection()))
                    && privilege.getActions().contains(new Action("anyAction"))) {
                caps |= CodeResult.ALL_ACTIONS;
            }
        }

        // NO_ACCESS is added only when no bit was set above.
        if (caps == 0) {
            caps |= CodeResult.NO_ACCESS;
        }

        return caps;
    }

    /**
     * Returns the styled OFF message when there is no status or profiling is disabled, and null
     * when it is enabled.
     */
    public StyledString getStatusMessage(ProfilingStatus profilingStatus) {
        if (null == profilingStatus || !profilingStatus.isEnabled()) {
            return ProfilingError.OFF.getStyledFullMessage();
        }
        return null;
    }

    public void runQuery(Connection2 connection,
                         AbstractQuery query,
                         int pageSize,
                         int maxResults,
                         DocsPanel uiPanel) {
        // A page size of zero or below is raised to 1, so 0 becomes a one-item page.
        pageSize = Math.max(pageSize, 1);

        DocQuery resultSet = new DocQuery(query);
        ResultCallback resultCallback = createCallback(uiPanel, resultSet);

        PagedQueryTask task = new PagedQueryTask(
                connection,
                query,
                0, // offset
                pageSize,
                maxResults,
                resultCallback
        );

        // The result set becomes the panel's current query before the task is submitted, since
        // QueryCallback drops results for any result set the panel does not report as current.
        uiPanel.setCurrentQuery(resultSet);

        // submit the task to the executor
        var future = QueryExecutors.primary.submit(task);
        QueryTracker.bind(resultSet, future, task);

        // let the query tracker handle the rest of the UI updating.
        QueryRegistry.register(uiPanel, task, future, resultSet);
    }


    /**
     * Executes the next-page query on another thread; the task notifies its callback when finished.
     *
     * @param from     the current data item
     * @param pageSize the maximum number of items to return
     * @param uiPanel  the documents panel
     */
    public DocQuery fetchNextPage(Connection2 connection,
                                  AbstractQuery query,
                                  int from,
                                  int pageSize,
                                  int maxResults,
                                  DocsPanel uiPanel) {
        // With no query there is nothing to page through and no task is submitted.
        if (query == null) {
            return null;
        }

        Logger.debug(String.format("retrieving next page (%d , %d)", from, maxResults));

        DocQuery resultSet = new DocQuery(query);
        ResultCallback resultCallback = createCallback(uiPanel, resultSet);

        // Unlike runQuery, pageSize is passed through unclamped and the new result set is not made
        // the panel's current query; it is returned instead.
        NextPageTask task = new NextPageTask(connection, query, from, pageSize, maxResults, resultCallback);

        // submit the task to the executor and track the progress
        var future = QueryExecutors.primary.submit(task);
        QueryTracker.bind(resultSet, future, task);
        QueryRegistry.register(uiPanel, task, future, resultSet);

        return resultSet;
    }


    /**
     * Each query gets its own callback bound to its result set, so a late result from an older
     * query fails the isCurrentQuery check and is dropped.
     */
    private ResultCallback createCallback(DocsPanel uiPanel, DocQuery resultSet) {
        return new QueryCallback(this, uiPanel, resultSet);
    }
}
