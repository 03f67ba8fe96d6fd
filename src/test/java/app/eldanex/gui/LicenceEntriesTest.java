/*
 * Starts the whole client on the default display and checks two things with no licence installed:
 * which licence entries the toolbar offers, and what opening a feature the edition lacks does. A
 * timer closes the dialog that the feature opens and records it in a list, and the test compares
 * that list afterwards. The display is disposed in the finally block, so a later test can create a
 * new default display on this thread.
 */
package app.eldanex.gui;

import static app.eldanex.gui.GuiTestSupport.closeDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import app.utils.ToolbarFeature;
import t3.eldanex.mongodb.app.ClientApp;

/** Without a licence the toolbar offers "Want More?", and an entry the edition lacks shows the upgrade dialog. */
class LicenceEntriesTest {

	@Test
	void aToolbarEntryTheEditionLacksShowsTheUpgradeDialog() {
		final Display display = Display.getDefault();
		try {
			final AppWindow window = ClientApp.start(display);
			final MainView view = (MainView) window.getShell().getChildren()[0];
			assertNotNull(view.getToolItem(ToolbarFeature.WANT_MORE));
			assertNull(view.getToolItem(ToolbarFeature.RESUME_TRIAL));

			final List<String> opened = new ArrayList<>();
			// The timer is armed before openItem because the call does not return while the dialog
			// is open. closeDialogs runs on the UI thread about 200 ms later and fills opened.
			display.timerExec(200, () -> closeDialogs(opened));
			window.openItem(ToolbarFeature.DATAMASKING);
			// Exactly one entry is expected. No dialog, or a second one, would change the list.
			assertEquals(List.of("Unlock More Features"), opened);
			window.close();
		} finally {
			display.dispose();
		}
	}
}
