/*
 * Builds a StackViewerPanel in a real SWT shell on the default display and checks it only through
 * its widgets. The test finds the panel's Tree, reads the counts shown under the TOTAL root, sends
 * a column-header selection and toggles the fit button. The display is disposed in finally, so a
 * failed assertion does not leave it open.
 */
package t3.utils.stackview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/** The stack viewer counts the threads through each frame, sorts by a column and fits or restores the column widths. */
class StackViewerPanelTest {

	@Test
	void framesAreCountedSortedAndTheColumnsFitted() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			shell.setLayout(new FillLayout());
			final StackViewerPanel panel = new StackViewerPanel(shell);
			shell.setSize(700, 400);
			shell.open();
			// The panel exposes only its composite, so the tree is looked up by type among its
			// direct children, and orElseThrow fails the test if there is none.
			final Tree tree = (Tree) Arrays.stream(panel.control.getChildren()).filter(Tree.class::isInstance).findFirst().orElseThrow();
			final TreeItem total = tree.getItem(0);
			assertEquals("TOTAL", total.getText(0));
			final int[] counts = Arrays.stream(total.getItems()).mapToInt(item -> Integer.parseInt(item.getText(1))).toArray();
			assertEquals(Integer.parseInt(total.getText(1)), Arrays.stream(counts).sum());
			// the thread of this test starts in a main method
			assertTrue(((StackTreeNode) total.getData()).getChildren().stream().anyMatch(node -> node.getFrame().getMethodName().equals("main")));

			// A Selection event on column 1 is what a header click sends; the expected order is
			// the earlier counts sorted descending, so 1, 3, 2 becomes 3, 2, 1.
			tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
			final int[] sorted = Arrays.stream(total.getItems()).mapToInt(item -> Integer.parseInt(item.getText(1))).toArray();
			assertEquals(Arrays.stream(counts).boxed().sorted((a, b) -> b - a).toList(), Arrays.stream(sorted).boxed().toList());

			panel.fitColumnWidths();
			// Fitted columns share the tree's whole client width between them, with nothing left
			// over.
			assertEquals(tree.getClientArea().width, tree.getColumn(0).getWidth() + tree.getColumn(1).getWidth());
			panel.fitColumnsButton.setSelection(false);
			// Clearing the button and then firing Selection switches fitting off, which is
			// expected to bring the first column back to 600 pixels.
			panel.fitColumnsButton.notifyListeners(SWT.Selection, new Event());
			assertEquals(600, tree.getColumn(0).getWidth());
		} finally {
			display.dispose();
		}
	}
}
