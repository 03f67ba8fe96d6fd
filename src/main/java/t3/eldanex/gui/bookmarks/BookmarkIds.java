package t3.eldanex.gui.bookmarks;

import java.util.UUID;

/**
 * The ids of bookmarks: random (version 4) UUIDs. An id of another kind, e.g. one edited by hand,
 * is not accepted and is replaced.
 */
public final class BookmarkIds {

    public static final BookmarkIds REGISTRY = new BookmarkIds();

    private BookmarkIds() {
    }

    /** Whether the id is one that bookmarks are given. */
    public boolean contains(UUID id) {
        // UUID.randomUUID gives version 4. A time-based (1) or name-based (3) id is rejected.
        return id.version() == 4;
    }

    public static UUID newId() {
        return UUID.randomUUID();
    }
}
