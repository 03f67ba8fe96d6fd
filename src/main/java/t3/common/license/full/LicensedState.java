package t3.common.license.full;

import java.time.LocalDate;

import t3.common.license.LicenseInterface;

/**
 * A classic licence, installed from a licence key: its type, owner, seats and term.
 */
public interface LicensedState extends LicenseInterface {

	String getType();

	String getOwner();

	int getSeats();

	LocalDate getStartDate();

	boolean isActive();
}
