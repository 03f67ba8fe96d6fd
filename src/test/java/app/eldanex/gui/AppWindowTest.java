/*
 * Starts the application window on the default SWT display, with the home directory moved to a
 * temporary folder. It checks the navigator tree, the tab area and the toolbar entries of a fresh
 * window. It checks that a toolbar entry the user hides stays hidden in the next window and
 * appears in the overflow menu. It also checks that the first item of the first menu opens the
 * connection manager. Each test disposes the display in a finally block, so a failed assertion
 * still frees it.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.ToolbarFeature;
import t3.eldanex.mongodb.app.ClientApp;

class AppWindowTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void useTempHome() {
		// Set before any window starts, so files the window writes under the home directory go
		// into the temporary folder.
		System.setProperty("user.home", home.toString());
	}

	@Test
	void startedWindowShowsNavigatorTabsAndToolbarAndSavesItsStateOnClose() {
		final Display display = Display.getDefault();
		try {
			final AppWindow window = ClientApp.start(display);
			// The main view is expected as the shell's first child.
			final MainView view = (MainView) window.getShell().getChildren()[0];
			assertTrue(window.getNavigator().getTree().isVisible());
			assertSame(view.navigatorArea, window.getNavigator().getTree().getParent());
			assertTrue(window.getTabFolder().getParent().isVisible());
			assertSame(window, window.getContext().get("appWindow"));

			final Set<String> shown = Arrays.stream(view.toolBar.getItems()).map(ToolItem::getText).collect(Collectors.toSet());
			// EnumSet.range covers every constant from CONNECT to SQLMIGRATION in declaration
			// order, so each feature in that stretch must have a toolbar item.
			for (final ToolbarFeature feature : EnumSet.range(ToolbarFeature.CONNECT, ToolbarFeature.SQLMIGRATION)) {
				assertTrue(shown.contains(feature.getName()), feature.getName());
			}
			// Entries that need a tree node stay disabled while nothing is selected.
			assertTrue(!view.getToolItem(ToolbarFeature.COLLECTION).getEnabled());

			window.close();
			assertTrue(Files.exists(AppWindow.getStateFile()));
		} finally {
			display.dispose();
		}
	}

	@Test
	void aToolbarEntryTheUserHidesStaysHiddenInTheNextWindowAndMovesToTheOverflowMenu() {
		final Display display = Display.getDefault();
		try {
			AppWindow window = ClientApp.start(display);
			((MainView) window.getShell().getChildren()[0]).setEntryShown(ToolbarFeature.SCHEMA, false);
			// Closing saves the hidden entry, so the next start reads it back.
			window.close();

			window = ClientApp.start(display);
			final MainView view = (MainView) window.getShell().getChildren()[0];
			assertEquals(null, view.getToolItem(ToolbarFeature.SCHEMA));
			view.showOverflowMenu();
			final Set<String> overflow = Arrays.stream(view.getOverflowMenu().getItems()).map(MenuItem::getText).collect(Collectors.toSet());
			assertTrue(overflow.contains(ToolbarFeature.SCHEMA.getName()));
			// Shown again before closing, so the saved state does not carry the hidden entry into
			// later tests that share the same home.
			view.setEntryShown(ToolbarFeature.SCHEMA, true);
			window.close();
		} finally {
			display.dispose();
		}
	}

	@Test
	void fileConnectOpensTheConnectionManager() {
		final Display display = Display.getDefault();
		try {
			final AppWindow window = ClientApp.start(display);
			final MenuItem connect = window.getShell().getMenuBar().getItem(0).getMenu().getItem(0);
			final AtomicReference<String> opened = new AtomicReference<>();
			// notifyListeners is expected to return only once the dialog has closed, so a timer
			// set beforehand records the title of any other visible shell and closes it after half
			// a second.
			display.timerExec(500, () -> {
				for (final Shell shell : display.getShells()) {
					if (shell != window.getShell() && shell.isVisible()) {
						opened.set(shell.getText());
						shell.close();
					}
				}
			});
			connect.notifyListeners(SWT.Selection, null);
			assertEquals("Connection Manager", opened.get());
			window.close();
		} finally {
			display.dispose();
		}
	}
}
