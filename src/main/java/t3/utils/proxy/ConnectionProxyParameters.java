package t3.utils.proxy;

import java.util.Objects;

/**
 * Parameters of a proxy to establish TCP connection.
 */
public abstract class ConnectionProxyParameters extends ProxyParameters
{
	/**
	 * Creates proxy parameters depending on type.
	 *
	 * @param type Proxy type.
	 * @param protocol Proxy protocol (only for custom proxy type).
	 * @param host Proxy host (only for custom proxy type).
	 * @param port Proxy port (only for custom proxy type).
	 * @return Created proxy parameters.
	 */
	public static ConnectionProxyParameters create(ProxyType type, ProxyProtocol protocol, String host, int port)
	{
		// A null type throws NullPointerException here; DEFAULT and any type not listed fall
		// through to DefaultProxyParameters.
		switch (type)
		{
			case CUSTOM:
				return new CustomProxyParameters(protocol, host, port);
			case NONE:
				return new DirectProxyParameters();
		}
		// Protocol, host and port are ignored for every type but CUSTOM.
		return new DefaultProxyParameters();
	}

	private final ProxyType type;

	/**
	 * Constructor.
	 *
	 * @param type Type of proxy.
	 * @param protocol Proxy protocol (only for custom proxy type).
	 * @param host Proxy host (only for custom proxy type).
	 * @param port Proxy port (only for custom proxy type).
	 */
	ConnectionProxyParameters(ProxyType type, ProxyProtocol protocol, String host, int port)
	{
		super(protocol, host, port);
		this.type = type;
	}

	/**
	 * Type of a proxy.
	 *
	 * @return Type of a proxy.
	 */
	public ProxyType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "ConnectionProxyParameters{" +
		       "type='" + type + '\'' +
		       ", proxy=" + super.toString() +
		       '}';
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// instanceof accepts subclasses, but super.equals still requires the exact same runtime
		// class.
		if (!(o instanceof ConnectionProxyParameters)) return false;
		if (!super.equals(o)) return false;
		ConnectionProxyParameters other = (ConnectionProxyParameters)o;
		return Objects.equals(type, other.type);
	}

	@Override
	public int hashCode()
	{
		// Combines the base hash with type so objects equal under equals hash alike.
		return Objects.hash(super.hashCode(), type);
	}
}
