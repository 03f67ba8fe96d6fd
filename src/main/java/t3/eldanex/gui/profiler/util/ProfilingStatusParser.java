package t3.eldanex.gui.profiler.util;

import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.profiler.model.ProfilingStatus;

/**
 * Reads the reply of the profile command, and gives the filter that profiling is switched on with.
 */
public final class ProfilingStatusParser {
    private ProfilingStatusParser() {
    }

    /** "was" is the level the profile command found. */
    public static ProfilingStatus parse(Document reply) {
        // A missing or non-numeric "was" reads as off; level 0 is off, 1 and 2 are on.
        return new ProfilingStatus(reply.get("was") instanceof Number level && level.intValue() > 0);
    }

    /** Find and aggregation queries that take longer than 100 milliseconds. */
    public static Document defaultDocument() {
        // Matches profile entries whose op is "query" or whose command has an aggregate, and whose
        // millis is above 100.
        return new Document("$or", List.of(new Document("op", "query"), new Document("command.aggregate", new Document("$exists", true))))
                .append("millis", new Document("$gt", 100));
    }
}
