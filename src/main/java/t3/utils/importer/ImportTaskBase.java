package t3.utils.importer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.google.common.base.Stopwatch;

import app.utils.docsview.MessageStyle;
import t3.tasks.ImportOptions;
import t3.utils.jobs.ProgressHandle;
import t3.utils.output.CodeResult;

/**
 * Runs the commands of a tool import one after another, each a process whose output lines the
 * subclass reads into the result. The command lines hold one argument a line; their keys label
 * them. Cancelling the job ends the running process.
 */
public abstract class ImportTaskBase {

	protected final ImportOptions options;
	final CodeResult result;
	/**
	 * Commands run in the iteration order of this map.
	 */
	private final Map<String, String> cmds;
	final AtomicInteger totalCount = new AtomicInteger();
	final AtomicInteger completedCount = new AtomicInteger();
	private final Stopwatch timer = Stopwatch.createUnstarted();

	protected ImportTaskBase(ImportOptions options, CodeResult result, Map<String, String> cmds) {
		this.options = options;
		this.result = result;
		this.cmds = cmds;
	}

	protected abstract void parseLine(String line);

	static String resultKey(String command, String label) {
		// A null label gives the command alone; "import" and "users" give "import users".
		return label == null ? command : command + " " + label;
	}

	void updateResult(String key, Consumer<CodeResult> update) {
		update.accept(result.child(key));
	}

	void logError(String title, String message) {
		result.appendMessage(title + ": " + message, MessageStyle.ERROR);
	}

	void log(String message, MessageStyle style) {
		result.appendMessage(message, style);
	}

	Stopwatch getTimer() {
		return timer;
	}

	/** Runs the commands, keeping the handle's progress at the finished commands; stops when it is cancelled. */
	public void run(ProgressHandle handle) throws IOException, InterruptedException {
		timer.start();
		for (Map.Entry<String, String> command : cmds.entrySet()) {
			// A cancel between commands returns without marking the result finished or setting its
			// duration.
			if (handle.isCancelled()) {
				return;
			}
			// Each line of the value is one argument and no shell is involved:
			// "tool\n--file\nx.json" runs tool with two arguments. Error output is merged so one
			// reader sees all lines.
			Process process = new ProcessBuilder(List.of(command.getValue().split("\n"))).redirectErrorStream(true).start();
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line = lines.readLine(); line != null; line = lines.readLine()) {
					parseLine(line);
					// The counters are the ones parseLine updates.
					handle.setProgress(completedCount.get(), totalCount.get());
					if (handle.isCancelled()) {
						// Reading goes on after destroy until the process output ends.
						process.destroy();
					}
				}
			}
			// A non-zero exit is logged under the command's key, and the next command still runs.
			if (process.waitFor() != 0) {
				logError(command.getKey(), "ended with exit code " + process.exitValue());
			}
		}
		result.markFinished();
		result.setDuration(timer.elapsed());
	}
}
