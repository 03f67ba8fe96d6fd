/*
 * Writes the indented detail lines of one kind of licence to the consumer it is given: type,
 * owner, seats and term for a classic licence, ID and expiry for an account licence, uses left for
 * a trial, and the tamper flag when there is no licence. Expired and community licences add no
 * line, and every visit returns null.
 */
package t3.common.license;

import java.util.function.Consumer;

import t3.common.license.cache.AccountLicense;
import t3.common.license.expired.ExpiredState;
import t3.common.license.full.LicensedState;
import t3.common.license.trial.FreeTrialLicense;

/**
 * Adds the lines that only one kind of licence has to a licence dump.
 */
class LicenseDumpVisitor implements LicenseVisitor {

	/**
	 * Receives each finished line in turn; nothing is buffered here.
	 */
	private final Consumer<String> consumer;

	LicenseDumpVisitor(final Consumer<String> consumer) {
		this.consumer = consumer;
	}

	@Override
	public Object visit(final LicensedState license) {
		consumer.accept("       > Type:        " + license.getType());
		// Seats go in brackets after the owner, e.g. "Acme (5 seats)".
		consumer.accept("       > Owner:       " + license.getOwner() + " (" + license.getSeats() + " seats)");
		consumer.accept("       > Term:        " + license.getStartDate() + " to " + license.getExpiryDate());
		return null;
	}

	@Override
	public Object visit(final AccountLicense license) {
		consumer.accept("       > License ID:  " + license.getLicenseId());
		consumer.accept("       > Expires:     " + license.getExpirationDate());
		return null;
	}

	@Override
	public Object visit(final FreeTrialLicense license) {
		// The suffix is added only when the trial is extended, e.g. 3 uses left on an extended
		// trial gives "3 (extended)".
		consumer.accept("       > Uses left:   " + license.getRemainingUses() + (license.isExtended() ? " (extended)" : ""));
		return null;
	}

	@Override
	public Object visit(final ExpiredState license) {
		return null;
	}

	@Override
	public Object visit(final NoLicense license) {
		// Prints true or false, so the line appears whether or not tampering was found.
		consumer.accept("       > Tampered:    " + license.isTampered());
		return null;
	}

	@Override
	public Object visit(final CommunityLicense license) {
		return null;
	}
}
