/*
 * Result that carries only the shell output, to be shown as text without further parsing.
 */
package t3.utils.execresult;

import t3.utils.shell.model.ShellOutput;

public class RawTextResult extends ExecutionResult
{
    public RawTextResult(final ShellOutput shellOutput) {
        super(shellOutput);
    }
    
    @Override
    public String toString() {
        return "RawTextResult{} " + super.toString();
    }
}
