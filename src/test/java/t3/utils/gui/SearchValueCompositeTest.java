package t3.utils.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SearchValueCompositeTest {

    @Test
    void searchRunsOnceAfterTypingStops() throws Exception {
        final Display display = new Display();
        try {
            final Shell shell = new Shell(display);
            final List<String> searches = new ArrayList<>();
            final SearchValueComposite composite = new SearchValueComposite(shell, (text, limit) -> {
                searches.add(text + "/" + limit);
                return List.of(text + "1", text + "2");
            });

            composite.searchField.setText("a");
            composite.searchField.setText("ab");
            composite.searchField.setText("abc");
            // typing has not paused for 300 ms yet
            runEventLoop(display, 100);
            assertEquals(List.of(), searches);

            runEventLoop(display, 700);
            assertEquals(List.of("abc/1024"), searches);
            assertArrayEquals(new String[] { "abc1", "abc2" }, composite.getValues());
        } finally {
            display.dispose();
        }
    }

    private static void runEventLoop(final Display display, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
