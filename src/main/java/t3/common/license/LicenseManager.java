package t3.common.license;

import java.util.List;

import app.utils.FeatureFlags;
import t3.common.license.cache.LicenseRefresher;

/**
 * Finds the licences installed on this machine and the effective one, whose edition decides the
 * features: the first active one of the account licence, the standalone licence and the trial
 * (and, in the community build, the community licence), else {@link AppState#NO_LICENSE}.
 */
public class LicenseManager {

	public AppState getEffectiveLicense() {
		// The list order is the priority: the account licence wins over the standalone one, and
		// that wins over the trial. The community licence, included only when FeatureFlags.ROBO is
		// enabled, comes last.
		final List<AppState> candidates = FeatureFlags.ROBO.isEnabled()
				? List.of(getAccountLicense(), getStandaloneLicense(), getTrialLicense(), CommunityLicense.INSTANCE)
				: List.of(getAccountLicense(), getStandaloneLicense(), getTrialLicense());
		// Inactive candidates are skipped. With none active the result is NO_LICENSE, never null.
		return candidates.stream().filter(license -> license.getStatus().isActive()).findFirst().orElse(AppState.NO_LICENSE);
	}

	/** The licence of the user's account, from the stored licence token. */
	public AppState getAccountLicense() {
		return LicenseRefresher.getInstance().getLicense();
	}

	/**
	 * A licence installed from a key, without an account. This build reads no such licence (its
	 * keys are issued and checked by the licence server), so there is none.
	 */
	public AppState getStandaloneLicense() {
		return AppState.NO_LICENSE;
	}

	/** The full product trial. The licence server grants it, which this build lacks: there is none. */
	public AppState getTrialLicense() {
		return AppState.NO_LICENSE;
	}
}
