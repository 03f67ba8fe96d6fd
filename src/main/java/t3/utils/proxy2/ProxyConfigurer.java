/*
 * Configures an Apache HttpClientBuilder for a java.net.Proxy. An HTTP proxy becomes the builder's
 * proxy host. A SOCKS proxy instead gets a pooled connection manager whose http and https socket
 * factories open sockets through the proxy and pass unresolved target addresses, so the proxy
 * resolves host names. Any other type, such as DIRECT, leaves the builder unchanged.
 */
package t3.utils.proxy2;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;
import org.pmw.tinylog.Logger;

public class ProxyConfigurer {

  public static void configure(HttpClientBuilder builder, Proxy proxy) {
    Logger.debug("Configuring httpClient with proxy: " + proxy);

    if (proxy.type() == Proxy.Type.HTTP) {
      configureHttpProxy(builder, proxy);
    } else if (proxy.type() == Proxy.Type.SOCKS) {
      configureSocksProxy(builder, proxy);
    }
  }

  private static void configureHttpProxy(HttpClientBuilder builder, Proxy proxy) {
    SocketAddress socketAddress = proxy.address();

    // getHostString avoids a reverse DNS lookup; a null or non-Inet address is only logged, and
    // the builder is left without a proxy.
    if (socketAddress instanceof InetSocketAddress) {
      builder.setProxy(
          new HttpHost(
              ((InetSocketAddress) socketAddress).getHostString(),
              ((InetSocketAddress) socketAddress).getPort()));
    } else {
      Logger.error(
          String.format(
              "Proxy address is not InetSocketAddress, is instead %s. Proxy is %s",
              socketAddress == null ? "null" : socketAddress.getClass().getCanonicalName(),
              proxy.toString()));
    }
  }

  private static void configureSocksProxy(HttpClientBuilder builder, Proxy proxy) {
    // Create custom socket factory to resolve target server at proxy-level
    Registry<ConnectionSocketFactory> socketFactoryRegistry =
        RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", new PlainProxySocketFactory(proxy))
            .register("https", new SslProxySocketFactory(SSLContexts.createSystemDefault(), proxy))
            .build();
    // Replaces any connection manager set earlier on the builder.
    builder.setConnectionManager(
        new PoolingHttpClientConnectionManager(socketFactoryRegistry, new ConnectionFactory()));
  }
}
