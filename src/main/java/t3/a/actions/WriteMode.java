package t3.a.actions;

/**
 * How documents are written when a document with the same _id may exist.
 */
public enum WriteMode {
	/** Insert; a document whose _id exists already fails the write. */
	ABORT,
	/** Replace a document with the same _id, or insert it. */
	OVERWRITE_EXISTING_DOCUMENTS,
	/** Give every document a new _id and insert it. */
	ALWAYS_INSERT_AS_NEW_DOCUMENTS
}
