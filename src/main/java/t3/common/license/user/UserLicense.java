package t3.common.license.user;

import t3.common.license.License;

/**
 * A licence issued to a user of a company, with the support it includes.
 */
public interface UserLicense extends License {

	String getCompany();

	SupportLevel getSupportLevel();
}
