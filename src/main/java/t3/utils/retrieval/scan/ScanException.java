/*
 * Unchecked scan failure; DocumentScanner.run reports it through onFailure and then onDone.
 */
package t3.utils.retrieval.scan;

public class ScanException extends RuntimeException {

	public ScanException(String message, Throwable e) {
		super(message, e);
	}

}
