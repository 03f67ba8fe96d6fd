package t3.utils.export.target;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import t3.utils.export.FileContainer;
import t3.utils.importer.ExportPlaceholder;

/**
 * An export to a file. Its path may hold the placeholders ${date}, ${time}, ${datetime} and
 * ${exportsource}, which are replaced when the export runs.
 */
public class FileTarget {

	private final FileContainer container;

	public FileTarget(FileContainer container) {
		this.container = container;
	}

	public FileContainer getContainer() {
		return container;
	}

	/** The path with its placeholders replaced: the date and time now, and the name of the export source. */
	public Path resolve(String exportSource, LocalDateTime now) {
		// The time patterns hold no colons, so the name stays a valid file name on Windows too.
		// The source name goes in as it is, so a '/' in it adds a folder level. Every occurrence
		// of a placeholder is replaced.
		String path = container.getPath().toString()
				.replace(ExportPlaceholder.DATETIME.getKey(), now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")))
				.replace(ExportPlaceholder.DATE.getKey(), now.format(DateTimeFormatter.ISO_LOCAL_DATE))
				.replace(ExportPlaceholder.TIME.getKey(), now.format(DateTimeFormatter.ofPattern("HH-mm-ss")))
				.replace(ExportPlaceholder.EXPORT_SOURCE.getKey(), exportSource);
		// Path.of throws InvalidPathException when the result is not a valid path.
		return Path.of(path);
	}

	@Override
	public String toString() {
		return container.toString();
	}
}
