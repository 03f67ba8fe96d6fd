package t3.utils.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class TreeCompositeTest {

    private record Row(String text, List<UuidByteOrder> children) implements UuidByteOrder {
        @Override
        public String getText() {
            return this.text;
        }

        @Override
        public List<UuidByteOrder> getChildren() {
            return this.children;
        }
    }

    @Test
    void toggleExpandedOpensThenClosesTheRow() {
        final Display display = new Display();
        try {
            final TreeComposite tree = new TreeComposite(new Shell(display), 0, false);
            final Row child = new Row("child", List.of());
            final Row parent = new Row("parent", List.of(child));
            tree.setRootInput(new Row("root", List.of(parent)));

            tree.toggleExpanded(parent);
            assertTrue(tree.getViewer().getExpandedState(new UuidHexCodec(parent, null)));
            tree.toggleExpanded(parent);
            assertFalse(tree.getViewer().getExpandedState(new UuidHexCodec(parent, null)));
        } finally {
            display.dispose();
        }
    }
}
