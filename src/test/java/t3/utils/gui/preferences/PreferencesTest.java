package t3.utils.gui.preferences;

import static app.eldanex.gui.GuiTestSupport.after;
import static app.eldanex.gui.GuiTestSupport.all;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.shell;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.props.ResultSourceRegistry;

/** The preferences open from the main window; search finds a panel by its content, and OK saves a changed setting. */
class PreferencesTest {

	@Test
	void searchFindsAPanelAndOkSavesAChangedSetting() {
		final Display display = Display.getDefault();
		final List<String> found = new ArrayList<>();
		try {
			final AppWindow window = ClientApp.start(display);
			display.timerExec(500, () -> {
				final Shell dialog = shell("Preferences");
				all(dialog, Text.class).stream().filter(t -> "Search".equals(t.getMessage())).findFirst().orElseThrow().setText("proxy");
				final Tree tree = find(dialog, Tree.class);
				for (final TreeItem item : tree.getItems()) {
					found.add(item.getText());
					Arrays.stream(item.getItems()).map(TreeItem::getText).forEach(found::add);
				}
				((Spinner) after(dialog, "Documents per page")).setSelection(25);
				press(dialog, "OK");
			});
			window.openPreferences();
			assertEquals(List.of("Advanced settings", "Network"), found);
			assertEquals(25, ResultSourceRegistry.getInstance().getPageSize());
			ResultSourceRegistry.getInstance().getPreferences().remove("pageSize");
			window.close();
		} finally {
			display.dispose();
		}
	}
}
