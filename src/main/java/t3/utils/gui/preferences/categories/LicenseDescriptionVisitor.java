/*
 * Turns a license state into the one-line text shown on the profile card. Each visit overload
 * delegates to the describe method for its state type. The result is a String typed as Object,
 * which UserProfileCard casts back when exactly one state is present.
 */
package t3.utils.gui.preferences.categories;

import t3.common.license.CommunityLicense;
import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.expired.ExpiredState;
import t3.common.license.cache.AccountLicense;
import t3.common.license.full.LicensedState;
import t3.common.license.trial.FreeTrialLicense;

class LicenseDescriptionVisitor implements LicenseVisitor{
	final UserProfileCard owner;
	LicenseDescriptionVisitor (UserProfileCard owner){
		this.owner = owner;
	}

	public String describeProduct(LicensedState licensedState){
		return "Studio 3T " + licensedState.getEdition().displayString();
	}

	public String describeAccount(AccountLicense account){
		String licenseString = "Studio 3T " + account.getEdition().displayString();
		// At most one qualifier is appended, tested in order, so an account that is both
		// non-commercial and educational shows only the non-commercial suffix.
		if(account.getEdition() == null) licenseString += " (no seat)";
		else if(account.isNonCommercial()) licenseString += " (Non-commercial)";
		else if(account.isEducational()) licenseString += " (Educational)";
		return licenseString;
	}

	public String describeTrial(FreeTrialLicense free){
		// The extended flag only switches the trial wording.
		return  "Studio 3T" + (" - " + (free.isExtended() ? "Full product trial (extended)" : "Full product trial"));
	}

	/**
	 * An expired state is labelled as the free edition, not as expired.
	 */
	public String describeFree(ExpiredState expired){
		return "Studio 3T Free";
	}

	public String describeNoLicense(NoLicense noLicense){
		return "No license";
	}

	public String describeCommunity(CommunityLicense community){
		return "Studio 3T Community Edition";
	}

	@Override
	public Object visit(CommunityLicense community){
		return describeCommunity(community);
	}

	@Override
	public Object visit(NoLicense no){
		return describeNoLicense(no);
	}

	@Override
	public Object visit(ExpiredState expired){
		return describeFree(expired);
	}

	@Override
	public Object visit(FreeTrialLicense free){
		return describeTrial(free);
	}

	@Override
	public Object visit(AccountLicense account){
		return describeAccount(account);
	}

	@Override
	public Object visit(LicensedState licensedState){
		return describeProduct(licensedState);
	}
}
