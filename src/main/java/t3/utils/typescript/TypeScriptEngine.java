package t3.utils.typescript;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Runs the formatter of the typescript package (from the npm registry) in Node.js: "node" is
 * looked up on the PATH, and the package where NODE_PATH points or else in npm's global folder
 * ("npm root -g"), where "npm install -g typescript" puts it.
 */
public final class TypeScriptEngine {

	private static TypeScriptEngine instance;

	private String script;
	private String modulePath;

	private TypeScriptEngine() {
	}

	/**
	 * Made on first use; synchronized so two threads can't each make an instance.
	 */
	public static synchronized TypeScriptEngine getInstance() {
		if (instance == null) {
			instance = new TypeScriptEngine();
		}
		return instance;
	}

	/**
	 * A session that formats code; the first one looks for the typescript package.
	 *
	 * @throws TypeScriptException when npm's global folder can't be read
	 */
	public synchronized TypeScriptSession createSession() throws TypeScriptException {
		if (modulePath == null) {
			// Found once per engine. NODE_PATH wins; otherwise npm's answer, stripped of its
			// trailing newline, is used. The npm call runs while modulePath is still null, so it
			// gets the inherited environment.
			modulePath = System.getenv("NODE_PATH") != null ? System.getenv("NODE_PATH") : run("", List.of("npm", "root", "-g")).strip();
		}
		if (script == null) {
			try (InputStream in = TypeScriptEngine.class.getResourceAsStream("format.js")) {
				script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (final IOException e) {
				throw new TypeScriptException("The formatter script can't be read", e);
			}
		}
		return new TypeScriptSession(this);
	}

	/** Formats code: the request and the answer are JSON (see format.js). */
	String format(final String request) throws TypeScriptException {
		// Node runs the script text given with -e; the request goes to its standard input.
		return run(request, List.of("node", "-e", script));
	}

	/** Runs the command with the input and returns what it printed. */
	private String run(final String input, final List<String> command) throws TypeScriptException {
		try {
			// Error output is dropped, so the child can't stall on a full error pipe; only
			// standard output is read.
			final ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
			if (modulePath != null) {
				builder.environment().put("NODE_PATH", modulePath);
			}
			final Process process = builder.start();
			// Closing stdin ends the input, so the script can finish reading it; for npm the input
			// is empty.
			try (var out = process.getOutputStream()) {
				out.write(input.getBytes(StandardCharsets.UTF_8));
			}
			// The output is read in full before waitFor, so a large answer can't fill the pipe and
			// stall the child.
			final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				throw new TypeScriptException(command.get(0) + " failed with exit code " + process.exitValue());
			}
			return output;
		} catch (final IOException e) {
			throw new TypeScriptException(command.get(0) + " can't be run: " + e.getMessage(), e);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag for the callers up the stack.
			Thread.currentThread().interrupt();
			throw new TypeScriptException("Interrupted", e);
		}
	}
}
