package t3.utils.query.model;

/**
 * A find query: a filter with projection, sort, skip and limit on one collection (as opposed to an
 * aggregation).
 */
public interface FindQuery {
}
