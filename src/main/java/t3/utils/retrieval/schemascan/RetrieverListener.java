/*
 * RetrieverTask.run calls at most one of these per run.
 */
package t3.utils.retrieval.schemascan;

public interface RetrieverListener {

	void onComplete();

	void onAborted();

	void onError();

}
