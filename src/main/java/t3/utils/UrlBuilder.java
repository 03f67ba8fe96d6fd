package t3.utils;

import app.utils.DocLinks;

/**
 * A web address that query parameters are added to, e.g. the support form with the user's details.
 */
public class UrlBuilder {

	/** The form to ask the technical support. */
	public static final UrlBuilder TECH_SUPPORT_URL = new UrlBuilder(DocLinks.SUPPORT.getUrl());

	private final DocLinks link;

	public UrlBuilder(final String url) {
		link = new DocLinks(url);
	}

	/** The address with the parameter added (its value URL-encoded). */
	public UrlBuilder withParam(final String name, final String value) {
		// Each call returns a new builder made from the address with the parameter added.
		return new UrlBuilder(link.withParameter(name, value).getUrl());
	}

	public String getUrl() {
		return link.getUrl();
	}
}
