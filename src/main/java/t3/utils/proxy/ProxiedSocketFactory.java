/*
 * Builds sockets that route through the proxy a ProxyProvider yields, resolved once at
 * construction and shared by every socket. Each connecting createSocket variant makes an
 * unconnected socket bound to that proxy, binds a local address when one is given, then connects
 * with no timeout. On any failure the socket is closed before the error propagates.
 */
package t3.utils.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

import org.pmw.tinylog.Logger;

import t3.utils.connman.ProxyProvider;

/**
 * Socket factory to create connections through the proxy of a proxy provider.
 */
public class ProxiedSocketFactory extends SocketFactory
{
	private final Proxy proxy;

	/**
	 * Constructor.
	 *
	 * @param proxyProvider Proxy provider.
	 */
	public ProxiedSocketFactory(ProxyProvider proxyProvider)
	{
		// Read once here; the stored Proxy is reused for all sockets this factory creates.
		proxy = proxyProvider.toProxy();
	}

	@Override
	public Socket createSocket() throws IOException
	{
		// Returned unconnected; the caller must connect it.
		return createRawSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return connect(createRawSocket(), new InetSocketAddress(host, port), null);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
	{
		return connect(createRawSocket(), new InetSocketAddress(host, port), new InetSocketAddress(localAddress, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return connect(createRawSocket(), new InetSocketAddress(host, port), null);
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return connect(createRawSocket(), new InetSocketAddress(host, port), new InetSocketAddress(localAddress, localPort));
	}

	private Socket createRawSocket()
	{
		var socket = new Socket(proxy);
		// The identity hash tells apart sockets whose toString looks alike, so this line can be
		// matched with the later connect log.
		Logger.debug("socket " + socket + " (" + System.identityHashCode(socket) + ") is using " + proxy);
		return socket;
	}

	private static Socket connect(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress) throws IOException
	{
		try
		{
			if (localAddress != null)
			{
				// Binding must come before connect; with a null local address the system picks the
				// local endpoint.
				socket.bind(localAddress);
			}
			Logger.debug("connecting " + socket + " (" + System.identityHashCode(socket) + ") to " + remoteAddress);
			socket.connect(remoteAddress);
			return socket;
		}
		catch (IOException | IllegalArgumentException | SecurityException e)
		{
			// Closing keeps the failed socket from leaking; a failure while closing is attached as
			// suppressed so the original exception still reaches the caller.
			try
			{
				socket.close();
			}
			catch (IOException e1)
			{
				e.addSuppressed(e1);
			}
			throw e;
		}
	}
}
