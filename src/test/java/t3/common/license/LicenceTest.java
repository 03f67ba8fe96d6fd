/*
 * Runs against an installation with no licence, on the NoLicense state. The first test checks
 * which features its edition grants and what the licence dump reports. The second test stores an
 * unverified token and checks that loading ignores it. It then checks that a refresh attempt is
 * counted as a failure and leaves NoLicense in place.
 */
package t3.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.utils.AppFeature;
import t3.common.license.cache.LicenseRefresher;
import t3.common.license.cache.LicenseTokenStore;
import t3.utils.AppContext;
import t3.utils.props.PropertyStore;

/** With no licence installed the program runs on NoLicense, whose edition decides the features. */
class LicenceTest {

	@Test
	void withoutALicenceTheFeaturesAreThoseOfNoLicensesEdition() {
		// A new manager finds no installed licence, so its effective licence is the shared
		// NO_LICENSE instance.
		assertSame(AppState.NO_LICENSE, new LicenseManager().getEffectiveLicense());
		assertSame(AppState.NO_LICENSE, AppContext.getAppState());
		assertTrue(AppContext.hasFeature(AppFeature.COLLECTION_TAB));
		assertTrue(AppContext.hasFeature(AppFeature.INTELLISHELL));
		assertFalse(AppContext.hasFeature(AppFeature.SQL_QUERY));
		assertFalse(AppContext.hasFeature(AppFeature.DATA_COMPARE));
		assertFalse(AppContext.hasFeature(AppFeature.QUERY_CODE));
		assertTrue(AppContext.hasFeature(AppFeature.AGGREGATION_EDITOR));
		assertFalse(AppContext.hasFeature(AppFeature.DATA_MASKING));
		assertFalse(AppContext.hasFeature(AppFeature.SQL_MIGRATION));
		// The dump's title line for the case where no licence is installed.
		assertTrue(LicenseDumper.dumpLicenses().contains("Title:          You have no license installed yet."));
	}

	@Test
	void theLicenceServerRefusesAndAStoredTokenThatIsNotVerifiedIsIgnored() {
		// The stored values cannot be verified, so loadToken must return null rather than a token.
		final PropertyStore store = PropertyStore.open("usage_token_store");
		store.setProperty("usage_token", "AAAA");
		store.setProperty("certificate_chain", "AAAA");
		store.save();
		assertNull(LicenseTokenStore.getInstance().loadToken());

		final LicenseRefresher refresher = LicenseRefresher.getInstance();
		// The refresher is a singleton whose count may carry over from earlier calls, so the check
		// is made relative to the count read here.
		final int failures = refresher.getStatus().getFailureCount();
		refresher.installNewLicense();
		assertEquals(failures + 1, refresher.getStatus().getFailureCount());
		// A refresh attempt is recorded even when it fails.
		assertNotNull(LicenseTokenStore.getInstance().getLastRefreshAttempt());
		assertSame(AppState.NO_LICENSE, refresher.getLicense());
	}
}
