/*
 * Saves a proxy configuration to its map form and reads it back, then checks which java.net.Proxy
 * each selection method yields, directly or through ProxySelectors. It also checks that a
 * connection's proxy parameters produce a manual SOCKS proxy or none.
 */
package t3.common.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.Test;

import t3.utils.proxy.ConnectionProxyParameters;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;

class ProxyConfigTest {
    /**
     * Only handed to the selectors as the address to choose a proxy for.
     */
    private static final URI TARGET = URI.create("http://127.0.0.1:1/");

    @Test
    void selectionMethodPicksProxy() {
        // The value is rebuilt from toMap, so what is checked is what survives saving, not just
        // what the constructor set.
        ProxyConfig none = ProxyConfig.fromMap(new ProxyConfig(ProxySelectionMethod.NO_PROXY).toMap());
        assertEquals(Proxy.NO_PROXY, none.toProxy());
        assertEquals(Proxy.NO_PROXY, ProxySelectors.selectProxy(none.toProxySelector(), TARGET));

        // SYSTEM leaves the choice to the system selector: no fixed proxy, no selector of its own
        ProxyConfig system = ProxyConfig.fromMap(new ProxyConfig(ProxySelectionMethod.SYSTEM).toMap());
        assertNull(system.toProxy());
        assertNull(system.toProxySelector());

        Proxy http = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 3128));
        Proxy socks = new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("127.0.0.1", 1080));
        ProxySelector offering = new ProxySelector() {
            @Override public List<Proxy> select(URI uri) { return List.of(Proxy.NO_PROXY, socks, http); }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe) { }
        };
        // The offered list is NO_PROXY, SOCKS, then HTTP, and the expected answer is the HTTP
        // entry, so selectProxy must not simply return the first entry.
        assertEquals(http, ProxySelectors.selectProxy(offering, TARGET));
    }

    @Test
    void connectionProxyTypePicksProxy() {
        Proxy manual = ConnectionProxyParameters.create(ProxyType.CUSTOM, ProxyProtocol.SOCKS, "127.0.0.1", 1080).toProxy();
        // The expected address is a resolved InetSocketAddress, and Proxy equality compares
        // addresses, so toProxy has to build a resolved one.
        assertEquals(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)), manual);
        // NONE yields NO_PROXY even though a protocol, host and port are given.
        assertEquals(Proxy.NO_PROXY, ConnectionProxyParameters.create(ProxyType.NONE, ProxyProtocol.HTTP, "127.0.0.1", 3128).toProxy());
    }
}
