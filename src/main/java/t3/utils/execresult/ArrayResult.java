/*
 * Result entry for an array found in shell output. It holds the parsed array node together with
 * the connection the command ran on, so later handlers can act on that array through the same
 * connection.
 */
package t3.utils.execresult;

import t3.utils.connman.Connection2;
import t3.utils.document.ArrayNode;
import t3.utils.shell.model.ShellOutput;

public final class ArrayResult extends ExecutionResult
{
    private final ArrayNode arrayField;
    private final Connection2 connection;

    public ArrayResult(final Connection2 connection, final ArrayNode arrayField, final ShellOutput shellOutput) {
        super(shellOutput);
        this.arrayField = arrayField;
        this.connection = connection;
    }

    public ArrayNode getArrayField() {
        return this.arrayField;
    }

    public Connection2 getConnection() {
        return this.connection;
    }
    
    @Override
    public String toString() {
        return "ArrayResult{arrayField=" + this.arrayField + "} " + super.toString();
    }
}
