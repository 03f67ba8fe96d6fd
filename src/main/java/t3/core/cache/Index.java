package t3.core.cache;

import java.sql.SQLException;
import java.util.List;

import app.cache.secure.CryptoException;

/**
 * A cursor over the change records a store keeps for one action, read in batches.
 */
public interface Index {

	boolean hasNext() throws SQLException;

	/**
	 * Reading a batch can fail in SQL or in decryption, hence both exceptions.
	 */
	List nextBatch(int batchSize) throws SQLException, CryptoException;

	void close() throws SQLException;
}
