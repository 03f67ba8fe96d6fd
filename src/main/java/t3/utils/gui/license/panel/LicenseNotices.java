/*
 * Gathers what the profile card shows from the settings registry, the licence refresher, the
 * account manager and a new LicenseManager, and returns it as one LicenseInfo.
 */
package t3.utils.gui.license.panel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import t3.common.account.AccountManager;
import t3.common.license.AppState;
import t3.common.license.LicenseManager;
import t3.common.license.cache.LicenseRefresher;
import t3.utils.props.ResultSourceRegistry;

/**
 * The licence summary of the profile card.
 */
public final class LicenseNotices {

	private LicenseNotices() {
	}

	/**
	 * The name of the settings, else that of the licence token; the settings' e-mail, else the
	 * account's; the installed licences that are active.
	 */
	public static LicenseInfo getLicenseSummary() {
		final ResultSourceRegistry settings = ResultSourceRegistry.getInstance();
		final LicenseRefresher refresher = LicenseRefresher.getInstance();
		// The settings' name is used if either part is filled; only when both parts are blank are
		// the licence token's names used. The parts are joined with a space and trimmed at the
		// return, so a missing last name gives just the first name.
		final String name = StringUtils.isBlank(settings.getFirstName()) && StringUtils.isBlank(settings.getLastName())
				? StringUtils.join(refresher.getFirstName(), " ", refresher.getLastName())
				: StringUtils.join(settings.getFirstName(), " ", settings.getLastName());
		final boolean loggedIn = AccountManager.INSTANCE.getAccountDetails() != null;
		// The account's e-mail is used only when the settings hold none and an account is signed
		// in; otherwise the settings' value, possibly null, is kept.
		final String email = settings.getEmail() != null || !loggedIn ? settings.getEmail() : AccountManager.INSTANCE.getAccountDetails().getEmail();
		final LicenseManager licenses = new LicenseManager();
		// The account, standalone and trial licences are checked in that order, and the active
		// ones stay in that order in the list.
		final List<AppState> active = Stream.of(licenses.getAccountLicense(), licenses.getStandaloneLicense(), licenses.getTrialLicense())
				.filter(license -> license.getStatus().isActive()).collect(Collectors.toList());
		return new LicenseInfo(StringUtils.trim(name), email, active, loggedIn);
	}
}
