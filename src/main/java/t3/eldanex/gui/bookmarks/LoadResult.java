package t3.eldanex.gui.bookmarks;

import java.util.List;

/**
 * The bookmarks read from a settings file, and whether the file must be written again because
 * some were fixed while reading.
 */
public class LoadResult {

    private final List<? extends Bookmark> bookmarks;
    /**
     * When set, the store writes the settings file again right after loading.
     */
    private final boolean rewrite;

    public LoadResult(List<? extends Bookmark> bookmarks, boolean rewrite) {
        this.bookmarks = bookmarks;
        this.rewrite = rewrite;
    }

    public List<? extends Bookmark> getBookmarks() {
        return bookmarks;
    }

    public boolean isRewrite() {
        return rewrite;
    }
}
