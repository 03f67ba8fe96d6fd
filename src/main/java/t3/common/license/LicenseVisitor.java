/*
 * Double-dispatch target: each license state's accept method calls the visit overload for its own
 * class, and each overload returns an Object result.
 */
package t3.common.license;

import t3.common.license.cache.AccountLicense;
import t3.common.license.expired.ExpiredState;
import t3.common.license.full.LicensedState;
import t3.common.license.trial.FreeTrialLicense;

public interface LicenseVisitor {
	Object visit(LicensedState license);
	Object visit(AccountLicense license);
	Object visit(FreeTrialLicense license);
	Object visit(ExpiredState license);
	Object visit(NoLicense license);
	Object visit(CommunityLicense license);
}
