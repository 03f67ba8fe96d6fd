package t3.utils.proxy2;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.DnsResolver;

/**
 * DNS resolver to be used only in case of SOCKS proxy: it looks nothing up, so that the target
 * host name reaches the proxy unresolved (the socket factories use only the port of the address).
 */
class ConnectionFactory implements DnsResolver {

  /** {@inheritDoc} */
  @Override
  public InetAddress[] resolve(String host) throws UnknownHostException {
    // A placeholder address that keeps the host name; it is never connected to.
    return new InetAddress[] {InetAddress.getByAddress(host, new byte[4])};
  }
}
