/*
 * Checks that the cell label provider greys only stages that are disabled and leaves every other
 * element in the default colour. A subclass supplies the stage text, which is why getText can be
 * checked too.
 */
package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.eldanex.gui.aggregation.StageEntry;

class CellLabelProviderTest {

	@Test
	void greysOnlyDisabledStages() {
		// new Display needs no other display to exist on this thread; it is disposed in finally.
		final Display display = new Display();
		try {
			// Maps any element to its StageEntry, or to null when the element is not a stage.
			CodeResult rows = element -> element instanceof StageEntry ? (StageEntry) element : null;
			CellLabelProvider labels = new CellLabelProvider(rows, new Shell(display)) {
				@Override
				protected String getStageText(StageEntry si) {
					return si.describe(true);
				}
			};
			// The fifth argument is the only one that differs between the two stages: false for
			// the disabled one, true for the enabled one.
			StageEntry disabled = StageEntry.create(2, "$match", "{a: 1}", false, false, false);
			StageEntry enabled = StageEntry.create(1, "$sort", "{a: 1}", false, true, false);

			assertEquals(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW), labels.getForeground(disabled));
			assertEquals("Stage 2 [disabled]", labels.getText(disabled));
			// A null foreground leaves the viewer's default colour in place.
			assertNull(labels.getForeground(enabled));
			assertNull(labels.getForeground("not a stage"));
		} finally {
			display.dispose();
		}
	}
}
