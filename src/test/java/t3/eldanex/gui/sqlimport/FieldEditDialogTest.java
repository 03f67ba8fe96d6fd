/*
 * Opens the field editing dialog without blocking, with a stub schema whose tables have two
 * columns. It picks the first entry of the first combo, types the array's name, then picks the
 * content in the second combo and presses OK. The options object then holds the typed name and the
 * content chosen after it.
 */
package t3.eldanex.gui.sqlimport;

import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import t3.utils.importmodel.SchemaSource;
import t3.utils.query.ParseFrame;
import t3.veltavio.CodeResult;

/** Add Array Field: the content chosen after the array's name is typed is the array's content. */
class FieldEditDialogTest {

	@Test
	void contentChosenAfterTheNameCounts() {
		final Display display = Display.getDefault();
		try {
			// The stub answers the same two columns for any dataset and reads nothing from a real
			// source.
			final SchemaSource orders = new SchemaSource(null) {
				@Override
				public List<t3.veltavio.value.CodeResult> columns(final ParseFrame dataset) {
					return List.of(new t3.veltavio.value.CodeResult("id", null), new t3.veltavio.value.CodeResult("customer_id", null));
				}
			};
			final FieldEditOptions options = new FieldEditOptions("customers", List.of("id"), List.of(new CodeResult(null, null, "orders")),
					shell -> null, Set.of(), orders);
			final FieldEditDialog dialog = new FieldEditDialog(new Shell(display), options);
			// Not blocking, so open returns and the test can drive the dialog's widgets.
			dialog.setBlockOnOpen(false);
			dialog.open();
			choose(find(dialog.getShell(), Combo.class, 0), 0);
			find(dialog.getShell(), Text.class).setText("totals");
			// The content is chosen by the enum's ordinal, so this relies on the combo listing the
			// items in ContentType order.
			choose(find(dialog.getShell(), Combo.class, 1), ContentType.FINAL_VALUE.ordinal());
			press(dialog.getShell(), "OK");
			// OK writes the dialog's choices back into the options passed in.
			assertEquals("totals", options.name);
			assertEquals(ContentType.FINAL_VALUE, options.contentType);
		} finally {
			display.dispose();
		}
	}

	/**
	 * select fires no event, so the Selection listener is notified directly.
	 */
	private static void choose(final Combo combo, final int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}
}
