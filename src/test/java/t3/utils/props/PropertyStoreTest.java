/*
 * Tests PropertyStore in three ways: a file-backed store that saves in the background and is read
 * back by a fresh store, scoped views whose keys must not collide, and SWT bindings that copy
 * values between widgets and the store. The readBack helper polls because the save returns before
 * the file is written.
 */
package t3.utils.props;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyStoreTest {

	@TempDir
	Path dir;

	/** Reads the file in a new store until the async write shows up, for at most 5 s. */
	private static String readBack(final File file, final String scope, final String key) throws Exception {
		// Tries up to 100 times at 50 ms, so it waits at most 5 s; it returns null if nothing
		// appears, and the caller's assertEquals then fails.
		String value = null;
		for (int i = 0; i < 100 && value == null; i++) {
			Thread.sleep(50);
			// A new store is built on each try so the value comes from the file rather than from
			// memory.
			final PropertyStore store = PropertyStore.ofFile(file);
			value = (scope == null ? store : store.scope(scope)).getProperty(key, null);
		}
		return value;
	}

	@Test
	void fileStoreSavesAsynchronouslyAndANewStoreReadsItBack() throws Exception {
		// The "sub" directory does not exist in the fresh temporary directory, so the save must
		// create it.
		final File file = dir.resolve("sub/settings").toFile();
		final PropertyStore store = PropertyStore.ofFile(file);
		// Spaces, a backslash and an equals sign test how keys and values are escaped in the file.
		store.setProperty("name with spaces\\and backslash", "value = 1");
		store.save();
		assertEquals("value = 1", readBack(file, null, "name with spaces\\and backslash"));
	}

	@Test
	void scopesKeepTheirKeysApartAndSaveThroughTheirStore() throws Exception {
		final File file = dir.resolve("scoped").toFile();
		final PropertyStore store = PropertyStore.ofFile(file);
		// The keys are chosen to collide if a scope name were simply glued to its key: "a" + "b x"
		// and "ab" + " x" both give "ab x". The map size of 3 proves the entries stay apart.
		final PropertyStore a = store.scope("a");
		final PropertyStore ab = store.scope("ab");
		a.putRaw("b x", "1");
		ab.putRaw(" x", "2");
		store.putRaw("a", "3");
		assertEquals("1", a.getRaw("b x"));
		assertEquals("2", ab.getRaw(" x"));
		assertEquals("3", store.getRaw("a"));
		assertEquals(3, store.toMap().size());

		// Saving through the scope writes the parent store's file, where the key is found again
		// under scope "a".
		a.save();
		assertEquals("1", readBack(file, "a", "b x"));
	}

	@Test
	void bindingsWriteWidgetValuesToTheStore() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			final PropertyStore store = PropertyStore.createTransientStore();
			store.putRaw("query", "{}");
			final Text text = new Text(shell, SWT.BORDER);
			// Binding copies the stored value into the widget at once, and later edits flow back
			// into the store.
			store.bindText(text, "query");
			assertEquals("{}", text.getText());
			text.setText("{a: 1}");
			assertEquals("{a: 1}", store.getRaw("query"));

			final Button check = new Button(shell, SWT.CHECK);
			check.setSelection(true);
			store.bindButton(check, "flag");
			assertEquals(true, check.getSelection());
			// In SWT, setSelection sends no Selection event, so the event is sent by hand to reach
			// the binding.
			check.setSelection(false);
			check.notifyListeners(SWT.Selection, null);
			// The default of true ensures that false can only come from the value the binding
			// wrote.
			assertEquals(false, store.getBoolean("flag", true));
		} finally {
			shell.dispose();
			display.dispose();
		}
	}
}
