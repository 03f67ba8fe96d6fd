/*
 * Stand-in for the client of the error report server. This machine has none: every post is
 * refused.
 */
package t3.utils.online;

import java.io.IOException;

import t3.utils.ssl.SslException;

public final class ParseFrame {

	private ParseFrame() {
	}

	public static void postDocument(final String document, final String url) throws IOException, SslException {
		throw new IOException("The error report server " + url + " cannot be reached");
	}
}
