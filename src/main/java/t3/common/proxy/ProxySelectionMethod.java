/*
 * The two proxy selection modes that ProxyConfig maps to java.net values.
 */
package t3.common.proxy;

public enum ProxySelectionMethod {
    NO_PROXY,
    SYSTEM
}
