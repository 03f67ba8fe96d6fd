package t3.utils.importer;

import java.nio.file.Path;

import t3.utils.export.FileContainer;
import t3.utils.export.OutputContainer;
import t3.utils.io.importer.session.datasource.DataSource;

/**
 * Turns the containers of an import into what it reads.
 */
public interface IoResolver {

	DataSource toSource(OutputContainer container);

	/**
	 * getPath is for file containers; toSource takes any output container.
	 */
	Path getPath(FileContainer container);
}
