/*
 * Builds the proxy settings: a protocol choice that starts from ProxyProtocol.NONE and is marked
 * as needing a restart, a host text field and a port number field.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.proxy.ProxyProtocol;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Network: the proxy of the program's own connections (e.g. licence, updates).
 */
public class NetworkPanel extends CategoryContent {

	public NetworkPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		choice(area, "Proxy (needs a restart)", "proxyProtocol", ProxyProtocol.NONE, true);
		text(area, "Proxy host", "proxyHost", "", true);
		number(area, "Proxy port", "proxyPort", 0, 0, 65535);
	}
}
