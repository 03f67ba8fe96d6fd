package t3.eldanex.gui.aggregation;

import t3.utils.connman.version.ServerVersion;

/**
 * The stages of an aggregation pipeline, each with its operator name and the oldest server
 * version that runs it.
 */
public enum AggregationStage {
    ADDFIELDS("$addFields", 3, 4),
    BUCKET("$bucket", 3, 4),
    BUCKETAUTO("$bucketAuto", 3, 4),
    COLLSTATS("$collStats", 3, 4),
    COUNT("$count", 3, 4),
    CURRENTOP("$currentOp", 3, 6),
    DENSIFY("$densify", 5, 1),
    DOCUMENTS("$documents", 5, 1),
    FACET("$facet", 3, 4),
    FILL("$fill", 5, 3),
    GEONEAR("$geoNear", 2, 4),
    GRAPHLOOKUP("$graphLookup", 3, 4),
    GROUP("$group", 2, 2),
    INDEXSTATS("$indexStats", 3, 2),
    LIMIT("$limit", 2, 2),
    LISTLOCALSESSIONS("$listLocalSessions", 3, 6),
    LISTSAMPLEDQUERIES("$listSampledQueries", 7, 0),
    LISTSEARCHINDEXES("$listSearchIndexes", 7, 0),
    LISTSESSIONS("$listSessions", 3, 6),
    LOOKUP("$lookup", 3, 2),
    MATCH("$match", 2, 2),
    MERGE("$merge", 4, 2),
    OUT("$out", 2, 6),
    PLANCACHESTATS("$planCacheStats", 4, 2),
    PROJECT("$project", 2, 2),
    REDACT("$redact", 2, 6),
    REPLACEROOT("$replaceRoot", 3, 4),
    REPLACEWITH("$replaceWith", 4, 2),
    SAMPLE("$sample", 3, 2),
    SEARCH("$search", 4, 2),
    SET("$set", 4, 2),
    SETWINDOWFIELDS("$setWindowFields", 5, 0),
    SKIP("$skip", 2, 2),
    SORT("$sort", 2, 2),
    SORTBYCOUNT("$sortByCount", 3, 4),
    UNIONWITH("$unionWith", 4, 4),
    UNSET("$unset", 4, 2),
    UNWIND("$unwind", 2, 2);

    private final String operatorName;
    private final ServerVersion minVersion;

    AggregationStage(String operatorName, int major, int minor) {
        this.operatorName = operatorName;
        this.minVersion = ServerVersion.of(major, minor);
    }

    /**
     * The stage with the given operator name (e.g. "$match"), or null if there is none.
     */
    public static AggregationStage fromOperatorName(String name) {
        for (AggregationStage stage : values()) {
            if (stage.operatorName.equals(name)) {
                return stage;
            }
        }
        return null;
    }

    public ServerVersion getMinMongoServerVersion() {
        return minVersion;
    }

    /**
     * True if a server of the given version is too old to run this stage.
     */
    public boolean isInCompatibleVersion(ServerVersion serverVersion) {
        return serverVersion.isOlderThan(minVersion);
    }
}
