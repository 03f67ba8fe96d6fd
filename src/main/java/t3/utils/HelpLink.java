package t3.utils;

/**
 * Help pages opened in the browser.
 */
public enum HelpLink {
	/**
	 * The documentation start page; getUrl returns it as it is.
	 */
	HELP_PAGE("https://www.mongodb.com/docs/");

	private final String url;

	HelpLink(final String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
