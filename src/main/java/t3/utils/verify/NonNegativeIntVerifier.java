/*
 * Accepts empty text or a decimal int of 0 or more; anything else, including overflow, is
 * rejected.
 */
package t3.utils.verify;

public class NonNegativeIntVerifier extends TextVerifier {

	@Override
	public boolean isValid(String candidate) {
		if(candidate.isEmpty()) {
			return true;
		}
		
		try {
			int n = Integer.parseInt(candidate);
			return n >= 0;
		} catch (NumberFormatException e) {
			return false;
		}		
	}

}
