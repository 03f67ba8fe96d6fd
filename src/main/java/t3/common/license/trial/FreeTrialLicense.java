package t3.common.license.trial;

import t3.common.license.AppState;

/**
 * The full product trial: the uses left, the days a boost adds, and whether it became a licence.
 */
public interface FreeTrialLicense extends AppState {

	String getLicenseName();

	int getRemainingUses();

	boolean hasBoost();

	int getBoostDays();

	boolean isExtended();

	boolean isConverted();
}
