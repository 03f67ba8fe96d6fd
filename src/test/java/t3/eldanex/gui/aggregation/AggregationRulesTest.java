/*
 * Checks two rules without opening the application window. First, how the editor builds a pipeline
 * from its stages: disabled and empty stages are skipped, and an unreadable stage is reported by
 * number and operator. Second, how the bookmark store reads its settings file under the home
 * directory: it keeps valid entries as they are, fixes missing or unusable ids, names and flags,
 * and reports when the file must be rewritten.
 */
package t3.eldanex.gui.aggregation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.eldanex.gui.bookmarks.LoadResult;
import t3.utils.widgets.tabs.DocumentSink;

/** The rules the editor rests on: which stages make the pipeline, and how the bookmark file is read and fixed. */
class AggregationRulesTest {

	/**
	 * Not static, so each test gets its own directory.
	 */
	@TempDir
	Path home;

	@Test
	void thePipelineLeavesOutDisabledAndEmptyStagesAndNamesAStageItCannotRead() throws Exception {
		System.setProperty("user.home", home.toString());
		final Display display = Display.getDefault();
		try {
			final CTabFolder folder = new CTabFolder(new Shell(display), SWT.NONE);
			// The editor sits on a bare shell with no connection; the four stages are a $match, an
			// empty stage, a $limit with its fifth argument false, and a $count.
			final StageController editor = StageController.create(folder, null, new DocumentSink(folder, SWT.NONE), "db", "c", List.of(
					StageEntry.create(1, "$match", "{a: 1}", false, true, false), StageEntry.create(2, "", "", false, true, false),
					StageEntry.create(3, "$limit", "5", false, false, false), StageEntry.create(4, "$count", "\"n\"", false, true, false)));
			// Through stage 4, the empty stage 2 and the disabled stage 3 are left out. The number
			// in {a: 1} is read as the double 1.0.
			assertEquals(List.of(new Document("$match", new Document("a", 1.0)), new Document("$count", "n")), editor.buildQuery(4).getPipeline());
			// Building through stage 0 gives an empty pipeline.
			assertEquals(List.of(), editor.buildQuery(0).getPipeline());
			editor.moveStage(3, 4);
			// After moveStage(3, 4), $count is still at index 3.
			assertEquals("$count", editor.getStages().get(3).getOperator());

			editor.getStages().get(0).setSpecification("{a: ");
			final PipelineParseError error = assertThrows(PipelineParseError.class, () -> editor.buildQuery(1));
			// The message starts with the stage number and its operator, so the user can find the
			// stage.
			assertTrue(error.getMessage().startsWith("Stage 1 ($match): "));
		} finally {
			display.dispose();
		}
	}

	@Test
	void bookmarksWithoutIdOrNameOrFromAnOlderFileAreFixedAndTheFileIsRewritten() throws Exception {
		System.setProperty("user.home", home.toString());
		final AggregationBookmarkStore store = AggregationBookmarkStore.getInstance();
		// With no settings file yet, loading answers no bookmarks.
		assertEquals(List.of(), store.loadBookmarks().getBookmarks());
		final UUID kept = UUID.randomUUID();
		Files.createDirectories(home.resolve(".mongodb-client"));
		Files.writeString(home.resolve(".mongodb-client/aggregation-bookmark.settings"),
				"[{\"uuid\": \"" + kept + "\", \"name\": \"a\", \"stages\": [{\"operator\": \"$match\", \"specification\": \"{}\", \"enabled\": false}]}]");
		LoadResult result = store.loadBookmarks();
		// A file whose entries already have an id, a name and stage flags is read as it is and not
		// rewritten.
		assertFalse(result.isRewrite());
		// The id in the file is kept as written.
		assertEquals(kept, result.getBookmarks().get(0).getUuid());

		// an id that is not random, a blank name and a stage without its flag make the file be written again
		Files.writeString(home.resolve(".mongodb-client/aggregation-bookmark.settings"), "[{\"uuid\": \"00000000-0000-0000-0000-000000000000\","
				+ " \"name\": \" \", \"stages\": [{\"operator\": \"$match\", \"specification\": \"{}\"}]}, {\"name\": \"b\"}]");
		result = store.loadBookmarks();
		assertTrue(result.isRewrite());
		final AggregationBookmark fixed = (AggregationBookmark) result.getBookmarks().get(0);
		assertNotEquals(new UUID(0, 0), fixed.getUuid());
		// The replacement id is a random (version 4) UUID.
		assertEquals(4, fixed.getUuid().version());
		assertEquals("Unnamed pipeline", fixed.getName());
		// A stage saved without its enabled flag reads as enabled.
		assertTrue(fixed.createStages().get(0).isEnabled());
		// The second entry has no id at all and also receives a random one.
		assertEquals(4, result.getBookmarks().get(1).getUuid().version());
	}
}
