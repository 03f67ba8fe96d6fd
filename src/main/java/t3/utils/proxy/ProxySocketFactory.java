/*
 * Socket factory that opens sockets through a fixed Proxy, none by default, and connects them
 * within a timeout of 5000 ms unless another is given. Each constructor delegates to the one
 * taking a proxy and a timeout; the host and port form wraps that address in an HTTP proxy. Each
 * connecting variant creates the socket, binds it locally when a local address is given, and then
 * connects.
 */
package t3.utils.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket factory to create connections with custom proxy.
 */
public class ProxySocketFactory extends SocketFactory
{
	private final static Logger LOG = LoggerFactory.getLogger(ProxiedSocketFactory.class);

	/**
	 * Connect timeout in milliseconds, used when a constructor is not given one.
	 */
	public final static int DEFAULT_TIMEOUT = 5000;

	private Proxy proxy;
	private int timeout;

	/**
	 * Constructor.
	 */
	public ProxySocketFactory()
	{
		this(Proxy.NO_PROXY, DEFAULT_TIMEOUT);
	}

	/**
	 * Constructor.
	 *
	 * @param proxyHost HTTP proxy host.
	 * @param proxyPort HTTP proxy port.
	 */
	public ProxySocketFactory(String proxyHost, int proxyPort)
	{
		this(createHttpProxy(proxyHost, proxyPort), DEFAULT_TIMEOUT);
	}

	/**
	 * Constructor.
	 *
	 * @param proxy Proxy.
	 */
	public ProxySocketFactory(Proxy proxy)
	{
		this(proxy, DEFAULT_TIMEOUT);
	}

	/**
	 * Constructor.
	 *
	 * @param timeout Timeout in milliseconds.
	 */
	public ProxySocketFactory(int timeout)
	{
		this(Proxy.NO_PROXY, timeout);
	}

	/**
	 * Constructor.
	 *
	 * @param proxy Proxy.
	 * @param timeout Timeout in milliseconds.
	 */
	public ProxySocketFactory(Proxy proxy, int timeout)
	{
		this.proxy = proxy;
		this.timeout = timeout;
	}

	@Override
	public Socket createSocket()
	{
		// Returned unconnected, so the timeout does not apply; the caller's own connect call
		// decides how long it waits.
		return new Socket(proxy);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		return connect(new InetSocketAddress(host, port), null);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return connect(new InetSocketAddress(host, port), new InetSocketAddress(localAddress, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return connect(new InetSocketAddress(host, port), null);
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return connect(new InetSocketAddress(host, port), new InetSocketAddress(localAddress, localPort));
	}

	private Socket connect(InetSocketAddress remoteAddress, InetSocketAddress localAddress) throws IOException
	{
		var socket = new Socket(proxy);
		if (localAddress != null)
		{
			socket.bind(localAddress);
		}
		LOG.debug("Connecting to {}", remoteAddress);
		// Waits at most timeout milliseconds, 5000 by default, and throws SocketTimeoutException
		// if the connection is not made in time; a timeout of 0 waits indefinitely.
		socket.connect(remoteAddress, timeout);
		return socket;
	}

	private static Proxy createHttpProxy(String proxyHost, int proxyPort)
	{
		// Building the InetSocketAddress tries to resolve the host name now, at construction time.
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
	}
}
