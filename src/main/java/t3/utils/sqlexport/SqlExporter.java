package t3.utils.sqlexport;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.props.ResultSourceRegistry;

/**
 * Exports MongoDB collections to SQL databases. Minimal form: the SQL export area adds the
 * export itself.
 */
public class SqlExporter {

	private final ResultSourceRegistry settings;
	private final DataTransferManager dataTransfer;
	private final Supplier<Shell> shell;

	public SqlExporter(final ResultSourceRegistry settings, final DataTransferManager dataTransfer,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.dataTransfer = dataTransfer;
		this.shell = shell;
	}
}
