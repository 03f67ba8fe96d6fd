/*
 * Visitor that copies the details of a full license into a caller-supplied LicenseData, which it
 * mutates in place. Each visit overload forwards to a named visitX method. Only the LicensedState
 * path writes anything; every other license kind leaves licenseData untouched and returns null.
 */
package t3.common.license;

import java.time.ZoneOffset;
import java.util.Date;

import t3.common.license.cache.AccountLicense;
import t3.common.license.expired.ExpiredState;
import t3.common.license.full.LicensedState;
import t3.common.license.trial.FreeTrialLicense;
import app.utils.Edition;

class LicenseDetailsVisitor implements LicenseVisitor {

    final LicenseData licenseData;

    /**
     * @param licenseData will be modified
     */
    LicenseDetailsVisitor(LicenseData licenseData) {
        this.licenseData = licenseData;
    }
    
	public Void visitFullLicense(LicensedState license) {
		licenseData.type = license.getType();
    	licenseData.owner = license.getOwner();
    	licenseData.seats = license.getSeats();
    	// LocalDate has no time of day, so each date becomes midnight UTC of that day before
    	// converting to java.util.Date.
    	licenseData.startDate = Date.from(license.getStartDate().atStartOfDay().toInstant(ZoneOffset.UTC));
		licenseData.expiryDate = Date.from(license.getExpiryDate().atStartOfDay().toInstant(ZoneOffset.UTC));
		licenseData.active = license.isActive();
		// Joins full app names with a comma and a space: two editions give "A, B", and no editions
		// give an empty string.
		StringBuilder editions = new StringBuilder();
		for (Edition licenseEdition : (Iterable<app.utils.Edition>)license.getEditions()) {
			if (editions.length() > 0) {
				editions.append(", ");
				
			}
			editions.append(licenseEdition.getFullAppName());
		}
		licenseData.editions = editions.toString();
		return null;
	}
	
	public Void visitAccountLicense(AccountLicense license) {
		return null;
	}

	public Void visitStandaloneLicense(FreeTrialLicense license) {
		return null;
	}

	public Void visitExpiredLicense(ExpiredState license) {
		return null;
	}

	public Void visitNoLicense(NoLicense license) {
		return null;
	}

	public Void visitCommunityLicense(CommunityLicense license) {
		return null;
	}


	/**
	 * Every overload returns null, since each visitX method returns Void.
	 */
	@Override
	public Object visit(t3.common.license.full.LicensedState license) {
		return visitFullLicense(license);
	}
	@Override
	public Object visit(t3.common.license.expired.ExpiredState license) {
		return visitExpiredLicense(license);
	}
	@Override
	public Object visit(t3.common.license.trial.FreeTrialLicense license) {
		return visitStandaloneLicense(license);
	}
	@Override
	public Object visit(AccountLicense license) {
		return visitAccountLicense(license);
	}
	@Override
	public Object visit(NoLicense license) {
		return visitNoLicense(license);
	}
	@Override
	public Object visit(CommunityLicense license) {
		return visitCommunityLicense(license);
	}

}
