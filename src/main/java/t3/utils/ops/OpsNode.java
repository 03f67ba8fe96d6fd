package t3.utils.ops;

import org.bson.Document;

/**
 * Takes what it needs from each document of a result set into an OpsResult.
 */
@FunctionalInterface
public interface OpsNode {

	/**
	 * The same result receives the items of every document of the set.
	 */
	void collect(Document document, OpsResult result);
}
