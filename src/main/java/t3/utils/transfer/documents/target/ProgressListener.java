package t3.utils.transfer.documents.target;

/**
 * Told by a document target how many documents it wrote and how many it could not write.
 */
public interface ProgressListener {

	/**
	 * Both methods are passed a number of documents, not a number of batches or calls.
	 */
	void inserted(int quantity);

	void failed(int quantity);
}
