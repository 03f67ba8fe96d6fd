package t3.eldanex.gui.bookmarks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Bookmarks kept in a settings file as a JSON list, read once; a file that needed fixing is written
 * again.
 */
public abstract class BookmarkStore {

    private List<Bookmark> bookmarks;

    protected abstract LoadResult loadBookmarks();

    protected abstract Path getSettingsPath();

    /** The bookmarks, in the order they were saved. */
    public synchronized List<Bookmark> getBookmarks() {
        // The bookmarks are loaded on the first call only. Later calls use the list in memory,
        // even if the file has changed since.
        if (bookmarks == null) {
            LoadResult result = loadBookmarks();
            bookmarks = new ArrayList<>(result.getBookmarks());
            // A file fixed while loading is written straight back, so the next read finds it
            // already fixed.
            if (result.isRewrite()) {
                save();
            }
        }
        // A copy is returned, so callers can't alter the stored list. Bookmarks go in through add.
        return new ArrayList<>(bookmarks);
    }

    /** Adds the bookmark and writes the file. */
    public synchronized void add(Bookmark bookmark) {
        // Loading first means a bookmark added before any read joins the file's bookmarks instead
        // of replacing them.
        getBookmarks();
        bookmarks.add(bookmark);
        save();
    }

    private void save() {
        List<Map<String, Object>> entries = new ArrayList<>();
        bookmarks.forEach(bookmark -> entries.add(bookmark.toMap()));
        try {
            // The settings folder may not exist yet on the first save.
            Files.createDirectories(getSettingsPath().getParent());
            try (Writer out = Files.newBufferedWriter(getSettingsPath(), StandardCharsets.UTF_8)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(entries, out);
            }
        } catch (IOException e) {
            // A failed write is only logged. The bookmark stays in memory until the store is gone.
            Logger.error(e, "Cannot write the bookmarks to " + getSettingsPath());
        }
    }

    /** The entries of the file; null when there is none or it can't be read. */
    @SuppressWarnings("unchecked")
    protected List<Map> readEntries() {
        Path file = getSettingsPath();
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Gson gives null for an empty file. A top level that is not a list fails to parse and
            // is caught below.
            return new Gson().fromJson(in, List.class);
        } catch (IOException | JsonParseException | ClassCastException e) {
            Logger.warn(e, "Cannot read the bookmarks of " + file);
            return null;
        }
    }

    /** Gives each bookmark without a name one. */
    protected <T extends Bookmark> List<T> normalize(List<T> bookmarks) {
        bookmarks.forEach(Bookmark::normalize);
        return bookmarks;
    }
}
