/*
 * Login configuration that gives every login the same single required Kerberos login module entry,
 * built once in the constructor.
 */
package t3.utils.connman.f;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class KerberosConfiguration extends Configuration {

	private AppConfigurationEntry entry;
	Map options = new HashMap();

	public KerberosConfiguration() {

		// The module tries the cached ticket first. Because prompting is allowed, it can then ask
		// the login's callback handler for credentials.
		options.put("useTicketCache", "true");
		options.put("doNotPrompt", "false");

		entry = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);

	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {

		// The name is ignored, and each call returns a new one-element array holding the same
		// entry.
		AppConfigurationEntry[] entrys = new AppConfigurationEntry[1];
		entrys[0] = entry;

		return entrys;
	}

}
