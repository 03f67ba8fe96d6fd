package t3.utils.connman;

import java.net.Proxy;

/**
 * Something that tells which proxy a connection must go through.
 */
public interface ProxyProvider
{
	/**
	 * Returns the proxy to connect through.
	 *
	 * @return Proxy, {@link Proxy#NO_PROXY} for a direct connection.
	 */
	Proxy toProxy();
}
