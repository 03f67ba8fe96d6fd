/*
 * Finds a runnable mongorestore and reads what it reports about itself. locate() builds a list of
 * folders (the configured tools folder, or the PATH), takes the first folder holding an executable
 * file of that name, and runs it twice through output(): once with --version for the version text,
 * once with --help for the long option names it accepts. Both go into the returned ToolInfo. A
 * tool that fails to run is logged and skipped.
 */
package t3.utils.tooling;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.mongotools.ToolInfo;
import t3.utils.connman.ConnectionId;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.props.ResultSourceRegistry;

/**
 * Finds mongorestore: in the folder of the MongoDB tools that the settings name (Preferences >
 * MongoDB Tools), else on the PATH; its --version and --help tell its version and options.
 */
public class ToolLocator {

	public static final String TOOLS_FOLDER = "mongoToolsFolder";
	private static final String TOOL = "mongorestore";
	/**
	 * Matches an indented help line that may start with a short flag, capturing the long flag: "
	 * -d, --db=<name>" and "    --drop" yield "--db" and "--drop".
	 */
	private static final Pattern FLAG = Pattern.compile("^\\s+(?:-\\w, )?(--\\w+)");

	private final ResultSourceRegistry settings;

	public ToolLocator(ResultSourceRegistry settings) {
		this.settings = settings;
	}

	/** The tool for the connection; empty, after telling the user, when it cannot be found or run. */
	public Optional<ToolInfo> locate(Shell shell, ConnectionId connection) {
		String folder = settings.getPreferences().getProperty(TOOLS_FOLDER, "");
		// A set folder replaces the PATH search. It is split on the path separator like the PATH,
		// so it may list several folders.
		String path = folder.isBlank() ? System.getenv().getOrDefault("PATH", "") : folder;
		for (String dir : path.split(File.pathSeparator)) {
			Path tool = Path.of(dir, TOOL);
			if (Files.isExecutable(tool)) {
				try {
					// Keeps the text after the last "version" (with an optional colon and spaces)
					// on the first output line. A line without "version" is kept whole; no output
					// gives "".
					String version = output(tool, "--version").lines().findFirst().orElse("").replaceFirst("^.*version:?\\s*", "");
					Set<String> flags = new HashSet<>();
					output(tool, "--help").lines().map(FLAG::matcher).filter(Matcher::find).forEach(m -> flags.add(m.group(1)));
					return Optional.of(new ToolInfo(tool, version, flags));
				} catch (IOException | InterruptedException e) {
					// A failed run moves the search on to the next folder instead of ending it.
					Logger.warn(e, "Cannot run {}", tool);
				}
			}
		}
		MessageDialogs.showError(shell, "MongoDB Tools", TOOL + " was not found for " + connection.getName()
				+ ". Choose the folder of the MongoDB tools in Preferences > MongoDB Tools, or put it on the PATH.");
		return Optional.empty();
	}

	private static String output(Path tool, String option) throws IOException, InterruptedException {
		// Merging stderr into stdout lets one stream be read to the end. Reading everything before
		// waitFor() keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(tool.toString(), option).redirectErrorStream(true).start();
		String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return text;
	}
}
