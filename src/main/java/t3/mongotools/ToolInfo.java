package t3.mongotools;

import java.nio.file.Path;
import java.util.Set;

/**
 * An installed MongoDB tool: its path, the version it reports and the options its help lists.
 */
public class ToolInfo {

	private final Path path;
	private final String version;
	private final Set<String> flags;

	public ToolInfo(Path path, String version, Set<String> flags) {
		this.path = path;
		this.version = version;
		this.flags = flags;
	}

	public Path getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Exact text match against the options read from the tool's help, as ToolFlag.getFlag() gives
	 * them.
	 */
	public boolean supports(String flag) {
		return flags.contains(flag);
	}
}
