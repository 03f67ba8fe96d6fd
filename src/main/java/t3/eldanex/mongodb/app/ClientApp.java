package t3.eldanex.mongodb.app;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.common.license.cache.LicenseRefresher;

/**
 * The application: creates the SWT display and the main window, runs the event loop until the window closes.
 */
public final class ClientApp {

	private static boolean restartRequested;

	private ClientApp() {
	}

	public static void main(final String[] args) {
		final Display display = Display.getDefault();
		try {
			final AppWindow window = start(display);
			window.getController().eraseTempFiles();
			window.getNavigator().restoreState();
			window.restoreTabs();
			// Runs until the window closes; sleep blocks the thread while no events are pending.
			while (window.isOpen()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} finally {
			// The window or its controller may be missing if start failed, so dispose is called
			// only when both exist.
			if (AppWindow.getInstance() != null && AppWindow.getInstance().getController() != null) {
				AppWindow.getInstance().getController().dispose();
			}
			display.dispose();
		}
		// Relaunch runs only after the display is disposed, so the new process starts once this
		// one has let go of its UI.
		if (restartRequested) {
			relaunch();
		}
	}

	/** Creates the main window on the given display with its controller, and opens it. */
	public static AppWindow start(final Display display) {
		final AppWindow window = AppWindow.create(display);
		new AppController(window);
		window.open();
		window.refreshLicenseState();
		LicenseRefresher.getInstance().startTimer();
		return window;
	}

	/** Closes the main window and starts the program again once the event loop has ended. */
	public static void restart() {
		// Read by main after the event loop ends; without it, close would just end the program.
		restartRequested = true;
		AppWindow.getInstance().close();
	}

	/** Starts the program again: the same Java, its options, class path and main class. */
	private static void relaunch() {
		final List<String> command = new ArrayList<>();
		command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
		// JVM options such as -Xmx are carried over; the program arguments in args are not.
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), ClientApp.class.getName()));
		try {
			new ProcessBuilder(command).inheritIO().start();
		} catch (final IOException e) {
			Logger.error(e, "Cannot restart the program");
		}
	}
}
