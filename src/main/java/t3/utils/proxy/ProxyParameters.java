package t3.utils.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Objects;

import t3.utils.connman.ProxyProvider;

/**
 * Parameters of a proxy.
 */
public class ProxyParameters implements ProxyProvider
{

	private final ProxyProtocol protocol;
	private final String host;
	private final int port;

	/**
	 * Constructor.
	 *
	 * @param protocol Proxy protocol.
	 * @param host Proxy host.
	 * @param port Proxy port.
	 */
	public ProxyParameters(ProxyProtocol protocol, String host, int port)
	{
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	/**
	 * Returns proxy protocol.
	 *
	 * @return Proxy protocol.
	 */
	public ProxyProtocol getProtocol()
	{
		return protocol;
	}

	/**
	 * Returns proxy host.
	 *
	 * @return Proxy host.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Returns proxy port.
	 *
	 * @return Proxy port.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Returns defined proxy.
	 *
	 * @return Defined proxy.
	 */
	@Override
	public Proxy toProxy()
	{
		// A null protocol throws NullPointerException here.
		switch (protocol)
		{
			case HTTP:
				// InetSocketAddress tries to resolve the host at once and throws
				// IllegalArgumentException for a port outside 0 to 65535.
				return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
			case SOCKS:
				return new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, port));
		}
		// NONE, or any protocol not listed, means a direct connection whatever the host and port
		// hold.
		return Proxy.NO_PROXY;
	}

	@Override
	public String toString()
	{
		return "ProxyParameters{" +
		       "protocol='" + protocol + '\'' +
		       ", host='" + host + '\'' +
		       ", port=" + port +
		       '}';
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Exact class match, so a direct and a default object with the same fields never compare
		// equal.
		if (o == null || getClass() != o.getClass()) return false;
		ProxyParameters other = (ProxyParameters)o;
		return port == other.port &&
		       Objects.equals(protocol, other.protocol) &&
		       Objects.equals(host, other.host);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(protocol, host, port);
	}
}
