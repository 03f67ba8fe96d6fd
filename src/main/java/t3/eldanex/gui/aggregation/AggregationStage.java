/*
 * Holds the pipeline stages the editor knows. Each constant carries its operator text, the oldest
 * server version that runs it and a one-line help text. The version is built once per constant
 * from a major and minor number through ServerVersion.of. Lookup by operator text is a linear scan
 * over values(), and the compatibility check compares a given server version against the stored
 * minimum.
 */
package t3.eldanex.gui.aggregation;

import t3.utils.connman.version.ServerVersion;

/**
 * The stages of an aggregation pipeline, each with its operator name, the oldest server version
 * that runs it and what it does.
 */
public enum AggregationStage {
    /**
     * Each constant passes the operator name, then the major and minor numbers of the oldest
     * version, then the help text; ADDFIELDS gives 3 and 4, so its minimum is ServerVersion.of(3,
     * 4).
     */
    ADDFIELDS("$addFields", 3, 4, "Adds new fields to the documents; the documents keep their other fields."),
    BUCKET("$bucket", 3, 4, "Groups the documents into buckets by an expression and the given boundaries."),
    BUCKETAUTO("$bucketAuto", 3, 4, "Groups the documents into the given number of buckets of about the same size."),
    COLLSTATS("$collStats", 3, 4, "Returns statistics about the collection or view."),
    COUNT("$count", 3, 4, "Passes on one document with the count of the documents it receives."),
    CURRENTOP("$currentOp", 3, 6, "Returns the operations that run on the server now."),
    DENSIFY("$densify", 5, 1, "Adds documents where the values of a field leave gaps in a sequence."),
    DOCUMENTS("$documents", 5, 1, "Returns the given literal documents."),
    FACET("$facet", 3, 4, "Runs several pipelines on the same input documents in one stage."),
    FILL("$fill", 5, 3, "Fills null and missing field values in the documents."),
    GEONEAR("$geoNear", 2, 4, "Passes on the documents in order of their distance from a point."),
    GRAPHLOOKUP("$graphLookup", 3, 4, "Searches a collection recursively and adds the documents found as an array field."),
    GROUP("$group", 2, 2, "Groups the documents by an _id expression and computes accumulated values per group."),
    INDEXSTATS("$indexStats", 3, 2, "Returns statistics on the use of each index of the collection."),
    LIMIT("$limit", 2, 2, "Passes on only the first n documents."),
    LISTLOCALSESSIONS("$listLocalSessions", 3, 6, "Lists the sessions cached on the server the stage runs on."),
    LISTSAMPLEDQUERIES("$listSampledQueries", 7, 0, "Lists the sampled queries of the collections."),
    LISTSEARCHINDEXES("$listSearchIndexes", 7, 0, "Lists the search indexes of the collection."),
    LISTSESSIONS("$listSessions", 3, 6, "Lists the sessions stored in the system.sessions collection."),
    LOOKUP("$lookup", 3, 2, "Joins the documents of another collection and adds them as an array field."),
    MATCH("$match", 2, 2, "Passes on only the documents that match the query."),
    MERGE("$merge", 4, 2, "Writes the results into a collection, merging them with its documents; must be the last stage."),
    OUT("$out", 2, 6, "Writes the results into a collection, replacing it; must be the last stage."),
    PLANCACHESTATS("$planCacheStats", 4, 2, "Returns the plan cache entries of the collection."),
    PROJECT("$project", 2, 2, "Reshapes the documents: includes, excludes or computes fields."),
    REDACT("$redact", 2, 6, "Restricts the content of the documents by information stored in them."),
    REPLACEROOT("$replaceRoot", 3, 4, "Replaces each document by the given embedded document."),
    REPLACEWITH("$replaceWith", 4, 2, "Replaces each document by the given document."),
    SAMPLE("$sample", 3, 2, "Picks the given number of documents at random."),
    SEARCH("$search", 4, 2, "Runs a full-text search on the collection."),
    /**
     * SET and ADDFIELDS share a description but are separate constants with their own minimums,
     * 4.2 and 3.4; REPLACEWITH and REPLACEROOT differ the same way.
     */
    SET("$set", 4, 2, "Adds new fields to the documents (the same as $addFields)."),
    SETWINDOWFIELDS("$setWindowFields", 5, 0, "Computes fields from windows of documents in each partition."),
    SKIP("$skip", 2, 2, "Skips the first n documents and passes on the rest."),
    SORT("$sort", 2, 2, "Sorts the documents by the given fields."),
    SORTBYCOUNT("$sortByCount", 3, 4, "Groups the documents by an expression and sorts the groups by their count."),
    UNIONWITH("$unionWith", 4, 4, "Adds the documents of another collection or pipeline to the results."),
    UNSET("$unset", 4, 2, "Removes fields from the documents."),
    UNWIND("$unwind", 2, 2, "Passes on one document for each element of an array field.");

    private final String operatorName;
    private final ServerVersion minVersion;
    private final String definition;

    /**
     * The major and minor numbers are turned into one ServerVersion here, so each compatibility
     * check reuses it instead of building it again.
     */
    AggregationStage(String operatorName, int major, int minor, String definition) {
        this.operatorName = operatorName;
        this.minVersion = ServerVersion.of(major, minor);
        this.definition = definition;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /** What the stage does, as the shell's help shows it. */
    public String getDefinition() {
        return definition;
    }

    /**
     * The stage with the given operator name (e.g. "$match"), or null if there is none.
     */
    public static AggregationStage fromOperatorName(String name) {
        // The match is exact and case-sensitive, so "$Match" finds nothing; a null name also finds
        // nothing, since String.equals(null) is false for every constant.
        for (AggregationStage stage : values()) {
            if (stage.operatorName.equals(name)) {
                return stage;
            }
        }
        // Callers must handle null for any text that is not one of the listed operator names.
        return null;
    }

    public ServerVersion getMinMongoServerVersion() {
        return minVersion;
    }

    /**
     * True if a server of the given version is too old to run this stage.
     */
    public boolean isInCompatibleVersion(ServerVersion serverVersion) {
        // Delegates to isOlderThan against the stored minimum; a null serverVersion throws a
        // NullPointerException.
        return serverVersion.isOlderThan(minVersion);
    }
}
