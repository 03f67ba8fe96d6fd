package t3.utils.proxy2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/** Socket factory to be used only in case of SOCKS proxy. */
class PlainProxySocketFactory extends PlainConnectionSocketFactory {

  /** Proxy used to create sockets. */
  private final Proxy proxy;

  /**
   * Initialize PlainProxySocketFactory with passed proxy.
   *
   * @param proxy Proxy used to create sockets
   */
  public PlainProxySocketFactory(Proxy proxy) {
    this.proxy = proxy;
  }

  /** {@inheritDoc} */
  @Override
  public Socket createSocket(final HttpContext context) throws IOException {
    // By default, create a socket using the defined proxy
    return new Socket(proxy);
  }

  /** {@inheritDoc} */
  @Override
  public Socket connectSocket(
      int connectTimeout,
      Socket sock,
      HttpHost host,
      InetSocketAddress remoteAddress,
      InetSocketAddress localAddress,
      HttpContext context)
      throws IOException {

    // Create a new socket address from the calculated address but with the unresolved host
    // to avoid DNS resolution on the client, the purpose is to have DNS resolution at proxy level
    InetSocketAddress unresolvedRemote =
        InetSocketAddress.createUnresolved(host.getHostName(), remoteAddress.getPort());
    // Only the remote address is swapped. The timeout, the socket from createSocket, the host and
    // the local address are passed through unchanged. ProxyConfigurer registers this factory for
    // SOCKS proxies only.
    return super.connectSocket(
        connectTimeout, sock, host, unresolvedRemote, localAddress, context);
  }
}
