/*
 * Pull-style iteration over parsed documents, plus a running count of documents read.
 */
package t3.utils.datasource;

import t3.utils.document.BsonEntry;

public interface DocumentIterator {

	boolean hasNext();

	BsonEntry next();

	long getCount();

}
