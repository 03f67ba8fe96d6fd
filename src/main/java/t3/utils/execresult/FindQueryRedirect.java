/*
 * Turns a find input parsed from shell output into a collection query bound to a connection, plus
 * a second query built by re-reading the raw command text. The primary query is always built. The
 * fallback is best effort and stays null when building it fails, so callers of
 * getFindQueryFallback must handle null. Both queries share one connection.
 */
package t3.utils.execresult;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.querytab.DocsEditor;
import t3.utils.shell.model.FindQueryInput;
import t3.utils.shell.model.ShellCommand;
import t3.utils.shell.model.ShellOutput;

public class FindQueryRedirect extends ExecutionResult
{
    private final ShellCommand shellCommand;
    private final CollectionRef findQuery;
    private CollectionRef findQueryFallback;

    public FindQueryRedirect(final ShellCommand shellCommand, final ShellOutput shellOutput, final Connection2 connection, final FindQueryInput findQueryInput) {
        super(shellOutput);
        this.shellCommand = shellCommand;
        this.findQuery = buildFindQuery(findQueryInput);
        this.findQuery.setConnection(connection);
        // Any exception leaves the fallback null instead of failing the constructor; a null return
        // from fromShellCommand also ends here, since setConnection then throws.
        try {
            this.findQueryFallback = DocsEditor.fromShellCommand(shellCommand.getCommandText());
            this.findQueryFallback.setConnection(connection);
        }
        catch (Exception e) {
            this.findQueryFallback = null;
        }
    }

    public ShellCommand getShellCommand() {
        return this.shellCommand;
    }

    public CollectionRef getFindQuery() {
        return this.findQuery;
    }

    public CollectionRef getFindQueryFallback() {
        return this.findQueryFallback;
    }

    private static CollectionRef buildFindQuery(final FindQueryInput findQueryInput) {
        final CollectionRef collectionRef = CollectionRef.create(findQueryInput.getDatabase(), findQueryInput.getCollection());
        collectionRef.setFilterAndProjection(findQueryInput.getFilter(), findQueryInput.getProjection());
        // A null or empty sort leaves the query's sort untouched.
        if (findQueryInput.getSort() != null && !findQueryInput.getSort().isEmpty()) {
            collectionRef.setSort(findQueryInput.getSort());
        }
        // Skip and limit are always copied; each optional setting below is applied only when the
        // input holds a value for it.
        collectionRef.setSkip(findQueryInput.getSkip());
        collectionRef.setLimit(findQueryInput.getLimit());
        findQueryInput.getHint().ifPresent(collectionRef::setHint);
        findQueryInput.getMaxTimeMs().ifPresent(collectionRef::setMaxTimeMs);
        findQueryInput.getComment().ifPresent(collectionRef::setComment);
        findQueryInput.getMax().ifPresent(collectionRef::setMax);
        findQueryInput.getMin().ifPresent(collectionRef::setMin);
        findQueryInput.getReturnKey().ifPresent(collectionRef::setReturnKey);
        findQueryInput.getShowRecordId().ifPresent(collectionRef::setShowRecordId);
        findQueryInput.getCollation().ifPresent(collectionRef::setCollation);
        findQueryInput.getAllowDiskUse().ifPresent(collectionRef::setAllowDiskUse);
        findQueryInput.getNoCursorTimeout().ifPresent(collectionRef::setNoCursorTimeout);
        return collectionRef;
    }
    
    @Override
    public String toString() {
        return "FindQueryRedirect{shellCommand=" + this.shellCommand + ", findQuery=" + this.findQuery + "} " + super.toString();
    }
}
