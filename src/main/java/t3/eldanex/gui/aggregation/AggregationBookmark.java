/*
 * Stores a pipeline as a bookmark: a UUID, a name and each stage as an ordered map with operator,
 * specification and enabled keys. The public constructor copies from editor entries, fromMap reads
 * a settings entry, toMap writes one back, and createStages turns the maps into new entries for
 * the editor. normalize fills in a blank name and counts it in AggregationBookmarkStore.
 */
package t3.eldanex.gui.aggregation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import t3.eldanex.gui.bookmarks.Bookmark;

/**
 * A saved pipeline: its name and its stages (operator, specification, enabled).
 */
public class AggregationBookmark implements Bookmark {

    private UUID uuid;
    private String name;
    /**
     * Kept as maps so toMap writes them out as read, including any keys besides the three named
     * ones.
     */
    private final List<Map<String, Object>> stages = new ArrayList<>();

    public AggregationBookmark(String name, List<StageEntry> entries) {
        this.uuid = t3.eldanex.gui.bookmarks.BookmarkIds.newId();
        this.name = name;
        for (StageEntry entry : entries) {
            Map<String, Object> stage = new LinkedHashMap<>();
            stage.put("operator", entry.getOperator());
            stage.put("specification", entry.getSpecification());
            stage.put("enabled", entry.isEnabled());
            stages.add(stage);
        }
    }

    private AggregationBookmark() {
    }

    /**
     * The bookmark of an entry of the settings file. An id that is no UUID is left out; a stage
     * saved without its enabled flag (older files) is enabled, and the entry counts as upgraded.
     */
    @SuppressWarnings("unchecked")
    static AggregationBookmark fromMap(Map map, AtomicBoolean upgraded) {
        AggregationBookmark bookmark = new AggregationBookmark();
        try {
            // A missing uuid gives null, as does a malformed one through the catch; toMap calls
            // uuid.toString, so a uuid must be set with setUuid before it runs.
            bookmark.uuid = map.get("uuid") == null ? null : UUID.fromString((String) map.get("uuid"));
        } catch (IllegalArgumentException e) {
            bookmark.uuid = null;
        }
        bookmark.name = (String) map.get("name");
        // A missing stages key gives no stages; each stage map is copied so the upgrade below does
        // not change the caller's map.
        for (Map<String, Object> stage : (List<Map<String, Object>>) map.getOrDefault("stages", List.of())) {
            Map<String, Object> copy = new LinkedHashMap<>(stage);
            // Any value that is not a Boolean, e.g. a missing key or the text "true", is replaced
            // by true and flags the upgrade.
            if (!(copy.get("enabled") instanceof Boolean)) {
                copy.put("enabled", true);
                upgraded.set(true);
            }
            bookmark.stages.add(copy);
        }
        return bookmark;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void normalize() {
        if (name == null || name.isBlank()) {
            name = "Unnamed pipeline";
            // Counts bookmarks given the default name in a static field of
            // AggregationBookmarkStore.
            AggregationBookmarkStore.blankNameCount++;
        }
    }

    /** New entries of the saved stages, numbered from 1. */
    public List<StageEntry> createStages() {
        List<StageEntry> entries = new ArrayList<>();
        for (Map<String, Object> stage : stages) {
            // Numbers count from 1 in list order, so the third saved stage gets 3; an operator
            // saved as null becomes the text "null" through String.valueOf.
            entries.add(StageEntry.create(entries.size() + 1, String.valueOf(stage.get("operator")), (String) stage.get("specification"), false,
                    (Boolean) stage.get("enabled"), false));
        }
        return entries;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("uuid", uuid.toString());
        map.put("name", name);
        // The list itself is put in, not a copy, so changes to the returned map's stages reach
        // this bookmark.
        map.put("stages", stages);
        return map;
    }
}
