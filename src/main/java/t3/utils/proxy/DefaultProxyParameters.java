/*
 * Proxy parameters that defer to the application-wide proxy setting instead of holding an address
 * of their own.
 */
package t3.utils.proxy;

import java.net.Proxy;

import t3.utils.props.ResultSourceRegistry;

/**
 * Default proxy parameters.
 */
public class DefaultProxyParameters extends ConnectionProxyParameters
{
	/**
	 * Constructor.
	 */
	public DefaultProxyParameters()
	{
		super(ProxyType.DEFAULT, ProxyProtocol.NONE, "", 0);
	}

	@Override
	public Proxy toProxy()
	{
		// The registry is consulted on each call rather than stored.
		return ResultSourceRegistry.getProxyParameters().toProxy();
	}
}
