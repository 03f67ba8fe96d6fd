package t3.eldanex.gui.bookmarks;

import java.util.Map;
import java.util.UUID;

/**
 * A saved item of a bookmark store, kept in its settings file as a map.
 */
public interface Bookmark {

    UUID getUuid();

    String getName();

    /** Gives a bookmark without a name one. */
    void normalize();

    /**
     * This is the entry written for the bookmark in the JSON list of the settings file.
     */
    Map<String, Object> toMap();
}
