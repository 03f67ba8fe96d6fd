/*
 * Accepts empty text or an int that is non-negative and lies strictly between both bounds.
 */
package t3.utils.verify;

public class RangeIntVerifier extends TextVerifier {
	
	final Integer lowerBound;
	final Integer upperBound;
	
	public RangeIntVerifier(Integer lowerBound, Integer upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public boolean isValid(String candidate) {
		if(candidate.isEmpty()) {
			return true;
		}
		try {
			int n = Integer.parseInt(candidate);
			// Both bounds are exclusive: with bounds (0, 10), "5" passes while "0" and "10" fail.
			return (n >= 0 && n > lowerBound && n < upperBound);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
