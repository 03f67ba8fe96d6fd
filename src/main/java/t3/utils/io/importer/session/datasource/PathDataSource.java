/*
 * Reads an import from a file path; the size and each reader come from one FileContainer built in
 * the constructor.
 */
package t3.utils.io.importer.session.datasource;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;

import t3.utils.export.FileContainer;

/**
 * A UTF-8 file.
 */
public class PathDataSource implements DataSource {

	private final FileContainer file;

	/**
	 * Path.of throws for a malformed path string, so a bad path fails here rather than when read.
	 */
	public PathDataSource(String path) {
		this.file = FileContainer.of(Path.of(path));
	}

	@Override
	public long getSize() {
		return file.getSize();
	}

	@Override
	public Reader openStream() throws IOException {
		return file.openStream();
	}
}
