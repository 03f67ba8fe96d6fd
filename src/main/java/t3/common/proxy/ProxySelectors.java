package t3.common.proxy;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Comparator;
import java.util.List;

import org.pmw.tinylog.Logger;

import com.google.common.collect.Ordering;

public class ProxySelectors {
    /**
     * Gets a proxy selector sensitive to the "use system proxies" JVM property.
     */
    public static ProxySelector getSystemProxySelector() {
        Logger.debug("Detecting system proxy. Property 'java.net.useSystemProxies' is: " + System.getProperty("java.net.useSystemProxies"));
        return getDefaultProxySelector();
    }

    private static ProxySelector getDefaultProxySelector() {
        return ProxySelector.getDefault();
    }


    public static ProxySelector noProxySelector() {
        // A null address disables proxying: every URI maps to Proxy.NO_PROXY.
        return ProxySelector.of(null);
    }

    /**
     * Selects a proxy from a proxy selector, preferring HTTP, then SOCKS, then DIRECT.
     */
    public static Proxy selectProxy(ProxySelector proxySelector, URI uri) {
        // min picks the type that Ordering.explicit ranks first, which the Javadoc above gives
        // as HTTP, then SOCKS, then DIRECT.
        Comparator<Proxy> comparator = Comparator.comparing(Proxy::type, Ordering.explicit(Proxy.Type.HTTP, Proxy.Type.SOCKS, Proxy.Type.DIRECT));
        List<Proxy> proxies = proxySelector.select(uri);
        // An empty selection falls back to a direct connection.
        Proxy selectedProxy = proxies.stream().min(comparator).orElse(Proxy.NO_PROXY);
        return selectedProxy;
    }

    

}
