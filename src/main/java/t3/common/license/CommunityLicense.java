/*
 * Singleton license state for the community edition. It reports only the ROBO edition, and its
 * status depends on whether the account manager holds account details.
 */
package t3.common.license;

import java.util.EnumSet;

import app.utils.Edition;

public enum CommunityLicense implements AppState {
    INSTANCE;

    private final t3.common.account.AccountManager accountManager = t3.common.account.AccountManager.INSTANCE;

    @Override
    public String getName() {
        return "ROBO_LICENSE";
    }

    @Override
    public String getDisplayName() {
        return "Studio 3T Community Edition";
    }

    @Override
    public String getDisplayInfoString() {
    	return getDisplayName();
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }


    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.of(Edition.ROBO);
    }


    @Override
    public String toCrashReportEditionFieldText() {
        // Enum toString is not overridden here, so this yields the constant name INSTANCE.
        return toString();
    }

    @Override
    public LicenseStatus getStatus() {
        // Missing account details mean not logged in, which carries the NO_SEAT state; any
        // logged-in account counts as active.
        if (accountManager.getAccountDetails() == null) {
            return LicenseStatus.notLoggedIn();
        }
        return LicenseStatus.active("Studio 3T Community Edition License.");
    }
}
