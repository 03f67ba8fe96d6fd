package t3.utils.gui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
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
				final Shell dialog = Arrays.stream(display.getShells()).filter(s -> "Preferences".equals(s.getText())).findFirst().orElseThrow();
				((Text) find(dialog, c -> c instanceof Text t && "Search".equals(t.getMessage()))).setText("proxy");
				final Tree tree = (Tree) find(dialog, c -> c instanceof Tree);
				for (final TreeItem item : tree.getItems()) {
					found.add(item.getText());
					Arrays.stream(item.getItems()).map(TreeItem::getText).forEach(found::add);
				}
				final Control pageSize = find(dialog, c -> c instanceof Label l && "Documents per page".equals(l.getText()));
				final Control[] row = pageSize.getParent().getChildren();
				((Spinner) row[Arrays.asList(row).indexOf(pageSize) + 1]).setSelection(25);
				find(dialog, c -> c instanceof Button b && "OK".equals(b.getText())).notifyListeners(SWT.Selection, new Event());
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

	private static Control find(final Composite parent, final Predicate<Control> test) {
		for (final Control child : parent.getChildren()) {
			if (test.test(child)) {
				return child;
			}
			if (child instanceof Composite c && find(c, test) != null) {
				return find(c, test);
			}
		}
		return null;
	}
}
