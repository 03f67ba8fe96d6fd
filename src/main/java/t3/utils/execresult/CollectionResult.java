/*
 * Result entry for a run of documents found in shell output. The list is stored as given, without
 * copying, next to the connection the command ran on.
 */
package t3.utils.execresult;

import java.util.List;

import t3.utils.connman.Connection2;
import t3.utils.shell.model.ShellOutput;

public final class CollectionResult extends ExecutionResult
{
    /**
     * Raw list; the parser fills it either with parsed document nodes or with BsonEntry objects
     * built from array elements.
     */
    private final List documents;
    private final Connection2 connection;

    public CollectionResult(final Connection2 connection, final List documents, final ShellOutput shellOutput) {
        super(shellOutput);
        this.documents = documents;
        this.connection = connection;
    }

    public List getDocuments() {
        return this.documents;
    }

    public Connection2 getConnection() {
        return this.connection;
    }

    @Override
    public String toString() {
        return "CollectionResult{documents=" + this.documents + "} " + super.toString();
    }
}
