package app.utils;

/**
 * An e-mail address shown to the user (sales, support, ...).
 */
public class EmailAddress {
	private final String address;

	public EmailAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// The address is returned as given, so it can go straight into text.
		return address;
	}
}
