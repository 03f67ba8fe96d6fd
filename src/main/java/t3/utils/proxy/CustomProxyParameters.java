package t3.utils.proxy;

/**
 * Custom proxy parameters.
 */
public class CustomProxyParameters extends ConnectionProxyParameters
{
	/**
	 * Constructor.
	 *
	 * @param protocol Proxy protocol.
	 * @param host Proxy host.
	 * @param port Proxy port.
	 */
	public CustomProxyParameters(ProxyProtocol protocol, String host, int port)
	{
		// Custom parameters keep the caller's protocol, host and port as given, with no check on
		// null host or port range.
		super(ProxyType.CUSTOM, protocol, host, port);
	}
}
