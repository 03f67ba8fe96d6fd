package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

/**
 * The dialogs of the data masking tab, opened over the main window's shell. Minimal form: the
 * data masking area adds the dialogs themselves.
 */
public class MaskingDialogs {

	private final Supplier<Shell> shell;

	public MaskingDialogs(final Supplier<Shell> shell) {
		this.shell = shell;
	}
}
