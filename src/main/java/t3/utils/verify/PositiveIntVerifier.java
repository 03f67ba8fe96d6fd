/*
 * Accepts empty text or an int above 0; non-numbers and out-of-range values are rejected.
 */
package t3.utils.verify;

public class PositiveIntVerifier extends TextVerifier {
	@Override
	public boolean isValid(String candidate) {
		
		if(candidate.isEmpty()) {
			return true;
		}
		
		try {
			int n = Integer.parseInt(candidate);
			return n > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
