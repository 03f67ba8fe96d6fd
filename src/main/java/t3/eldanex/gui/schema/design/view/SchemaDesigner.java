package t3.eldanex.gui.schema.design.view;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.props.ResultSourceRegistry;

/**
 * The schema designer view of the main window. Minimal form: the schema area adds the view.
 */
public class SchemaDesigner {

	private final ResultSourceRegistry settings;
	private final Supplier<Shell> shell;

	/**
	 * Both are only stored; the shell comes through a Supplier, so it is fetched when needed
	 * rather than here.
	 */
	public SchemaDesigner(final ResultSourceRegistry settings, final Supplier<Shell> shell) {
		this.settings = settings;
		this.shell = shell;
	}
}
