package t3.utils.shell.model;

/**
 * Code handed to the shell to run: a script, a statement or the selected part of an editor.
 */
public final class ShellCommand {

	private final String commandText;

	public ShellCommand(final String commandText) {
		this.commandText = commandText;
	}

	public String getCommandText() {
		return commandText;
	}

	@Override
	public String toString() {
		// The text as given, so a command can be logged or shown directly.
		return commandText;
	}
}
