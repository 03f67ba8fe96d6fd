package t3.eldanex.gui.imports;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.ConnectionManager;
import t3.utils.props.ResultSourceRegistry;

/**
 * The import wizard of the main window. Minimal form: the import area adds the wizard pages.
 */
public class HashtagResolver {

	private final ResultSourceRegistry settings;
	private final ConnectionManager connectionManager;
	private final Supplier<Shell> shell;

	public HashtagResolver(final ResultSourceRegistry settings, final ConnectionManager connectionManager,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.connectionManager = connectionManager;
		this.shell = shell;
	}
}
