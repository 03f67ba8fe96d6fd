package t3.common.license;

import app.utils.Edition;

/**
 * A licence as the support form sees it: its edition and whether it is restricted.
 */
public interface License {

	/** Whether the licence's use is restricted, so that its holder's details are not passed on. */
	default boolean isRestricted() {
		// An implementation that doesn't override this counts as unrestricted, so its holder's
		// details are passed on.
		return false;
	}

	Edition getEdition();
}
