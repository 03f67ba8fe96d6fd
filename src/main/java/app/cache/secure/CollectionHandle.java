/*
 * Wraps another document cursor and decrypts each batch it yields through the owning store, while
 * hasNext and close pass straight to the wrapped cursor.
 */
package app.cache.secure;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import t3.core.cache.Collection2;
import t3.core.cache.record.document.ActionResult;
import t3.core.cache.record.document.StoredDocument;

/**
 * A cursor of the store's encrypted documents that hands them out decrypted.
 */
class CollectionHandle implements Collection2 {

	private final SecureCollectionStore store;
	private final Collection2 collection;

	CollectionHandle(SecureCollectionStore store, Collection2 collection) {
		this.store = store;
		this.collection = collection;
	}

	@Override
	public boolean hasNext() throws SQLException {
		return collection.hasNext();
	}

	@Override
	public List<ActionResult> nextBatch(int batchSize) throws SQLException, CryptoException {
		List<ActionResult> batch = new ArrayList<>();
		// Each element is cast to StoredDocument, so any other type fails with ClassCastException;
		// a CryptoException from decryptRecord ends the call and no part of the batch is returned.
		for (Object document : collection.nextBatch(batchSize)) {
			batch.add(store.decryptRecord((StoredDocument) document));
		}
		return batch;
	}

	@Override
	public void close() throws SQLException {
		collection.close();
	}
}
