package t3.common.license;

import java.util.Date;

/**
 * The details of a classic licence that go with an error report.
 */
class LicenseData {
	String type;
	String owner;
	int seats;
	Date startDate;
	Date expiryDate;
	boolean active;
	/**
	 * All granted editions, held together in one string.
	 */
	String editions;
}
