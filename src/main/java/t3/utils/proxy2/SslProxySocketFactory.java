package t3.utils.proxy2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/** Socket factory to be used only in case of SOCKS proxy. */
class SslProxySocketFactory extends SSLConnectionSocketFactory {

  /** Proxy used to create sockets. */
  private final Proxy proxy;

  /**
   * Initialize SslProxySocketFactory with passed proxy.
   *
   * @param proxy Proxy used to create sockets
   */
  public SslProxySocketFactory(SSLContext sslContext, Proxy proxy) {
    // The single-argument superclass constructor keeps the default hostname verification for this
    // SSL context.
    super(sslContext);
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
    // TLS is layered by the base class onto the proxied socket. The host name stays unresolved, so
    // DNS lookup happens at the SOCKS proxy.
    return super.connectSocket(
        connectTimeout, sock, host, unresolvedRemote, localAddress, context);
  }
}
