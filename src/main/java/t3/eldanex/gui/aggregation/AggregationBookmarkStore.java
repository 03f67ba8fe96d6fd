/*
 * Loads aggregation bookmarks through a lazily created singleton store and turns the raw entries
 * from readEntries into AggregationBookmark objects. Each entry is parsed with a shared rewrite
 * flag, given a fresh id when needed, and the whole list then passes through normalize. The
 * returned result asks for a write-back when the parse flag, a rejected id, a null name seen
 * before normalizing, or the blank-name counter read after normalizing says so.
 */
package t3.eldanex.gui.aggregation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import t3.eldanex.gui.bookmarks.BookmarkIds;
import t3.eldanex.gui.bookmarks.BookmarkStore;
import t3.eldanex.gui.bookmarks.LoadResult;
import t3.utils.PathUtils;

public class AggregationBookmarkStore extends BookmarkStore {
    private static volatile AggregationBookmarkStore instance;

    private AggregationBookmarkStore() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the lock stops two threads from each creating one.
     */
    public static AggregationBookmarkStore getInstance() {
        if (instance == null) {
            synchronized (AggregationBookmarkStore.class) {
                if (instance == null) {
                    instance = new AggregationBookmarkStore();
                }
            }
        }
        return instance;
    }

    static int blankNameCount;

    @Override
    protected LoadResult loadBookmarks() {
        List<Map> entries = readEntries();
        if (entries == null) return new LoadResult(new ArrayList<>(), false);

        List<AggregationBookmark> bookmarks = new ArrayList<>();

        // The static counter is reset here and read only after normalize returns; a count above
        // zero forces a rewrite and logs a warning.
        blankNameCount = 0;

        AtomicBoolean needsRewrite = new AtomicBoolean(false);
        for (Map entry : entries) {
            AggregationBookmark bookmark = AggregationBookmark.fromMap(entry, needsRewrite);

            // bookmarks without an id or with a rejected id get a fresh one
            UUID uuid = bookmark.getUuid();
            // A missing id counts as valid here, so it gets a new id without setting the rewrite
            // flag itself; only an id absent from the registry sets it.
            boolean idValid = uuid == null || BookmarkIds.REGISTRY.contains(uuid);

            if (uuid == null || !idValid) {
                if (!idValid) needsRewrite.set(true);
                bookmark.setUuid(BookmarkIds.newId());
            }

            bookmarks.add(bookmark);
        }

        boolean hadBlank = bookmarks.stream().anyMatch(s -> s.getName() == null);

        List<AggregationBookmark> normalized = normalize(bookmarks);

        boolean normalizedRewrite = false;
        if (blankNameCount > 0) {
            normalizedRewrite = true;
            Logger.warn(blankNameCount + " blank script bookmark name converted");
        }

        return new LoadResult(normalized, normalizedRewrite || hadBlank || needsRewrite.get());
    }

    @Override
    protected Path getSettingsPath() {
        return PathUtils.resolve("aggregation-bookmark.settings");
    }
}
