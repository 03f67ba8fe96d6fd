package t3.utils.proxy;

/**
 * Proxy protocol.
 */
public enum ProxyProtocol{
	/**
	 * HTTP proxy protocol.
	 */
	HTTP("http", "HTTP"),

	/**
	 * SOCKS proxy protocol.
	 */
	SOCKS("socks", "SOCKS"),

	/**
	 * Unspecified.
	 */
	NONE("", null);

	private final String name;
	private final String text;

	ProxyProtocol(String name, String text){
		this.name = name;
		this.text = text;
	}

	/**
	 * Creates protocol from String.
	 *
	 * @param value String value.
	 *
	 * @return Protocol if found, NONE if not found.
	 */
	public static ProxyProtocol fromString(String value){
		// Null throws NullPointerException; matching is case sensitive, and the empty name of NONE
		// also maps back to NONE.
		switch(value){
			case "http":
				return HTTP;
			case "socks":
				return SOCKS;
		}
		return NONE;
	}

	@Override
	public String toString(){
		// The lowercase key that fromString accepts; NONE gives an empty string.
		return name;
	}

	/**
	 * Creates protocol from text.
	 *
	 * @param value Text.
	 *
	 * @return Protocol if found, NONE if not found.
	 */
	public static ProxyProtocol fromText(String value){
		// Matches the display text, not the lowercase key; NONE has null text and so is only
		// reached by fallback.
		switch(value){
			case "HTTP":
				return HTTP;
			case "SOCKS":
				return SOCKS;
		}
		return NONE;
	}

	/**
	 * Returns protocol text.
	 *
	 * @return Protocol text.
	 */
	public String getText(){
		return text;
	}
}
