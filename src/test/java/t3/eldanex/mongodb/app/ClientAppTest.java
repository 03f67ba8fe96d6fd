package t3.eldanex.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import t3.utils.AppContext;

class ClientAppTest {

	@Test
	void startOpensTheMainWindowWithItsTitle() {
		final Display display = Display.getDefault();
		try {
			final AppWindow window = ClientApp.start(display);
			assertTrue(window.getShell().isVisible());
			assertEquals(AppContext.getAppName(), window.getShell().getText());
			window.close();
			assertTrue(!window.isOpen());
		} finally {
			display.dispose();
		}
	}
}
