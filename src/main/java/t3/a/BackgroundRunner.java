package t3.a;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;

import app.utils.ThrowingSupplier;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Starts background work from the UI thread (the work hands its result on, e.g. as a future),
 * with the busy cursor while it starts; a failure to start it is shown in the shell.
 */
public final class BackgroundRunner {

	private BackgroundRunner() {
	}

	public static void run(ThrowingSupplier work, Shell shell) {
		// showWhile runs the work on this thread, so work.get must return quickly and hand the
		// long part on.
		BusyIndicator.showWhile(shell.getDisplay(), () -> {
			try {
				work.get();
			} catch (Throwable e) {
				MessageDialogs.show(shell, "Error", e);
			}
		});
	}
}
