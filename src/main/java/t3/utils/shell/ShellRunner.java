package t3.utils.shell;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import t3.utils.connman.ConnectionId;
import t3.utils.connman.UriParser;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.shell.model.QueryInput;
import t3.utils.shell.model.ShellOutput;

/**
 * Runs code in the MongoDB shell, mongosh (from the npm registry: "npm install -g mongosh"). The
 * setting "mongoShellPath" (Preferences, MongoDB tools) names its program; without it "mongosh" is
 * looked up on the PATH. The code goes to the shell's input as if typed, so each statement's value
 * is printed, and all the shell prints comes back, without its prompts.
 */
public final class ShellRunner {

	private ShellRunner() {
	}

	/** The program of the shell. */
	public static String getProgram() {
		// A missing or blank setting falls back to "mongosh" on the PATH.
		return StringUtils.defaultIfBlank(ResultSourceRegistry.getInstance().getPreferences().getProperty("mongoShellPath", ""), "mongosh");
	}

	/**
	 * Runs the code on the database of the connection and waits for the shell to end. The output
	 * carries the code as its query when it is a single find or aggregate statement (Query Assist).
	 *
	 * @throws IOException when the shell can't be started
	 */
	public static ShellOutput run(final ConnectionId profile, final String database, final String code) throws IOException, InterruptedException {
		// --quiet drops the banner. The eval empties the prompt and switches to the database
		// before --shell reads the code from input; void keeps the eval from printing a value.
		// stderr is merged into the one stream read below.
		final Process process = new ProcessBuilder(getProgram(), UriParser.getBaseUri(profile.toUri(true)), "--quiet", "--eval",
				"void (prompt = '', db = db.getSiblingDB(" + quote(database) + "))", "--shell")
				.redirectErrorStream(true).start();
		// the code is written on its own thread so the shell's output is read while it takes the code
		final IOException[] failure = new IOException[1];
		final Thread writer = new Thread(() -> {
			try (OutputStream in = process.getOutputStream()) {
				in.write((code + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (final IOException e) {
				failure[0] = e;
			}
		});
		// A daemon thread doesn't keep the program alive if the shell never takes its input.
		writer.setDaemon(true);
		writer.start();
		// Reads until the shell closes its output. The writer closing the input is what lets the
		// shell reach the end of it and exit.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The join comes before failure is read, so the writer's failure is visible here.
		writer.join();
		if (failure[0] != null) {
			throw failure[0];
		}
		// exitValue below throws unless the process has ended.
		process.waitFor();
		// the continuation prompts of statements over several lines stand before their output; code that ends inside an
		// unfinished statement leaves only the prompt at the end, and the shell ends with exit code 0
		final String unfinished = output.endsWith("... ") ? "The code ends inside an unfinished statement." : "";
		final String text = output.replace("\r", "").replaceAll("(?m)^(\\.\\.\\. )+", "") + unfinished;
		// the shell goes on after an error it reports as "Uncaught"; it ends with an exit code other than 0 when it can't run
		final Matcher uncaught = Pattern.compile("(?m)^Uncaught:?\\s*(.*)").matcher(text);
		// An "Uncaught" message comes first, then a non-zero exit code, then the unfinished note.
		// Only the first "Uncaught" line is used, and null means no error.
		final String error = uncaught.find() ? uncaught.group(1)
				: process.exitValue() != 0 ? "The MongoDB shell ended with exit code " + process.exitValue() + "."
				: unfinished.isEmpty() ? null : unfinished;
		// The code is kept as a query only when it parses as one and no error was found.
		return new ShellOutput(text, isQuery(database, code) && error == null ? code : null, database, error);
	}

	private static boolean isQuery(final String database, final String code) {
		try {
			// Any parse failure counts as no query.
			return QueryInput.parse(database, code) != null;
		} catch (final Exception e) {
			return false;
		}
	}

	/** The text as a JavaScript string literal. */
	private static String quote(final String text) {
		// For example, a'b becomes 'a\'b', and a backslash is doubled.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
