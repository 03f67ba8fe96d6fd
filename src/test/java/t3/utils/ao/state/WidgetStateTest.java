package t3.utils.ao.state;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.StateTree;

class WidgetStateTest
{
    @Test
    void statesSavedInOneRunAreRestoredIntoNewControlsInTheNext(@TempDir Path dir) throws Exception
    {
        Display display = new Display();
        AppWindow window = AppWindow.create(display);
        Path file = dir.resolve("state.xml");
        try
        {
            // First run: nothing recorded, the user changes the widgets.
            StateTree.load(file);
            Shell shell = new Shell(display);
            Button checkbox = new Button(shell, SWT.CHECK);
            Combo combo = new Combo(shell, SWT.READ_ONLY);
            combo.setItems("a", "b", "c");
            Text text = new Text(shell, SWT.BORDER);
            CheckboxControl.getOrCreate(checkbox, "dlg/check");
            ComboControl.getOrCreate(combo, "dlg/combo");
            TextControl.getOrCreate(text, "dlg/text");
            checkbox.setSelection(true);
            checkbox.notifyListeners(SWT.Selection, null);
            combo.select(1);
            combo.notifyListeners(SWT.Selection, null);
            text.setText("typed");
            StateTree.save(file);
            shell.dispose();

            // Next run: fresh widgets get the recorded state.
            StateTree.load(file);
            shell = new Shell(display);
            checkbox = new Button(shell, SWT.CHECK);
            combo = new Combo(shell, SWT.READ_ONLY);
            text = new Text(shell, SWT.BORDER);
            CheckboxControl.getOrCreate(checkbox, "dlg/check");
            ComboControl.getOrCreate(combo, "dlg/combo");
            TextControl.getOrCreate(text, "dlg/text");
            assertTrue(checkbox.getSelection());
            assertArrayEquals(new String[] {"a", "b", "c"}, combo.getItems());
            assertEquals("b", combo.getText());
            assertEquals("typed", text.getText());
            shell.dispose();
        }
        finally
        {
            window.getShell().dispose();
            display.dispose();
        }
    }
}
