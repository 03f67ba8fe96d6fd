package t3.utils.proxy;

/**
 * Proxy type.
 */
public enum ProxyType{
	/**
	 * Application default.
	 */
	DEFAULT("default", "Application default"),

	/**
	 * No proxy.
	 */
	NONE("none", "Direct/No proxy"),

	/**
	 * Custom proxy.
	 */
	CUSTOM("custom", "Custom proxy");

	private final String name;
	private final String description;

	ProxyType(String name, String description){
		this.name = name;
		this.description = description;
	}

	/**
	 * Creates proxy type from the string value.
	 *
	 * @param value String value.
	 *
	 * @return proxy type if found, DEFAULT if not found.
	 */
	public static ProxyType fromString(String value){
		// A null value throws NullPointerException; matching is case sensitive, so "Custom" yields
		// DEFAULT.
		switch(value){
			case "custom":
				return CUSTOM;
			case "none":
				return NONE;
		}
		return DEFAULT;
	}

	@Override
	public String toString(){
		// Returns the lowercase key that fromString accepts, so the two round trip.
		return name;
	}

	/**
	 * Returns proxy type description.
	 *
	 * @return Proxy type description.
	 */
	public String getDescription(){
		return description;
	}
}
