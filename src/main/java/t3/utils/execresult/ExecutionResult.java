/*
 * Abstract base of every result made from one shell execution; each subclass passes the shell
 * output up through this constructor.
 */
package t3.utils.execresult;

import t3.utils.shell.model.ShellOutput;

public abstract class ExecutionResult
{
    private final ShellOutput shellOutput;

    public ExecutionResult(final ShellOutput shellOutput) {
        this.shellOutput = shellOutput;
    }

    public ShellOutput getShellOutput() {
        return this.shellOutput;
    }

    @Override
    public String toString() {
        return "ExecutionResult{, shellOutput=" + this.shellOutput + "}";
    }
}
