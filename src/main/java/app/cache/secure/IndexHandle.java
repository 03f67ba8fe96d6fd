/*
 * Wraps another index cursor and turns each encrypted entry of a batch into a change record
 * through the owning store, while hasNext and close pass straight through.
 */
package app.cache.secure;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import t3.core.cache.Index;
import t3.core.cache.record.index.EncryptedIndexEntry;
import t3.mongo.cache.records.changes.ChangeRecord;

/**
 * A cursor of the store's encrypted change records that hands them out decrypted.
 */
class IndexHandle implements Index {

	private final SecureCollectionStore store;
	private final Index index;

	IndexHandle(SecureCollectionStore store, Index index) {
		this.store = store;
		this.index = index;
	}

	@Override
	public boolean hasNext() throws SQLException {
		return index.hasNext();
	}

	@Override
	public List<ChangeRecord> nextBatch(int batchSize) throws SQLException, CryptoException {
		List<ChangeRecord> batch = new ArrayList<>();
		// Elements must be EncryptedIndexEntry, or the cast throws; a CryptoException from
		// decryptEntry drops the whole batch.
		for (Object entry : index.nextBatch(batchSize)) {
			batch.add(store.decryptEntry((EncryptedIndexEntry) entry));
		}
		return batch;
	}

	@Override
	public void close() throws SQLException {
		index.close();
	}
}
