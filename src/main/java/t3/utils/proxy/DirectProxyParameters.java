/*
 * Proxy parameters for a direct connection; toProxy returns Proxy.NO_PROXY.
 */
package t3.utils.proxy;

import java.net.Proxy;

/**
 * Direct proxy parameters.
 */
public class DirectProxyParameters extends ConnectionProxyParameters
{
	/**
	 * Constructor.
	 */
	public DirectProxyParameters()
	{
		super(ProxyType.NONE, ProxyProtocol.NONE, "", 0);
	}

	@Override
	public Proxy toProxy()
	{
		return Proxy.NO_PROXY;
	}
}
