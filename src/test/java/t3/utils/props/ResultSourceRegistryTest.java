/*
 * Tests ResultSourceRegistry. Exporting to a zip and importing it must restore the settings that
 * were exported: changed values go back to their old state and keys added later disappear. A
 * failed import must change nothing. The A/B test group must be chosen once, stored in the
 * preferences and returned the same way afterwards.
 */
package t3.utils.props;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultSourceRegistryTest {

	@TempDir
	Path dir;

	@Test
	void exportedSettingsAreRestoredByImport() throws Exception {
		final ResultSourceRegistry registry =
				new ResultSourceRegistry(PropertyStore.createTransientStore());
		registry.getPreferences().putBoolean("telemetryEnabled", false);
		registry.getPreferences().scope("hashtags").putRaw("me", "{owner: 'me'}");
		final Path zip = dir.resolve("settings.zip");
		registry.exportSettings(zip);

		// Both changes come after the export, so the import must undo them.
		registry.getPreferences().putBoolean("telemetryEnabled", true);
		registry.getPreferences().putRaw("added later", "x");
		registry.importSettings(zip);

		assertEquals(false, registry.isTelemetryEnabled());
		assertEquals("{owner: 'me'}", registry.getHashtagSource().getRaw("me"));
		// The absent key reads as "", which shows the import replaces the preferences instead of
		// merging into them.
		assertEquals("", registry.getPreferences().getRaw("added later"));

		// A missing file makes importSettings return false, and the settings restored above stay
		// as they were.
		assertFalse(registry.importSettings(dir.resolve("missing.zip")));
		assertEquals(false, registry.isTelemetryEnabled());
		assertEquals("{owner: 'me'}", registry.getHashtagSource().getRaw("me"));
	}

	@Test
	void abTestGroupIsChosenOnceAndKept() {
		final ResultSourceRegistry registry = new ResultSourceRegistry(PropertyStore.createTransientStore());
		final String group = registry.getVariant(ABTestGroup.GlobalToolbar);
		assertTrue(group.equals("A") || group.equals("B"));
		for (int i = 0; i < 20; i++) {
			assertEquals(group, registry.getVariant(ABTestGroup.GlobalToolbar));
		}
		// The chosen group is stored under this key, which is how it survives later calls.
		assertEquals(group, registry.getPreferences().getRaw("globalToolbarTestGroup"));
	}
}
