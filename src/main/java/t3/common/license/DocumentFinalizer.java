package t3.common.license;

import app.utils.Edition;

/**
 * The licence manager of one edition, as earlier versions kept one per edition: it sees a licence
 * only when the licence grants its edition.
 */
class DocumentFinalizer {

	private final Edition edition;
	private final LicenseManager manager = new LicenseManager();

	DocumentFinalizer(final Edition edition) {
		this.edition = edition;
	}

	/**
	 * Only the first active licence is looked at: if it doesn't grant this edition, this is
	 * NO_LICENSE even when a later candidate grants it.
	 */
	AppState getEffectiveLicense() {
		return ofEdition(manager.getEffectiveLicense());
	}

	AppState getRegisteredLicense() {
		return ofEdition(manager.getStandaloneLicense());
	}

	AppState getTrialLicense() {
		return ofEdition(manager.getTrialLicense());
	}

	private AppState ofEdition(final AppState license) {
		return license.getEditions().contains(edition) ? license : AppState.NO_LICENSE;
	}
}
