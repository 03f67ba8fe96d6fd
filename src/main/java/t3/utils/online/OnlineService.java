package t3.utils.online;

import t3.utils.props.ResultSourceRegistry;

/**
 * The program's access to online services, set up from the settings (proxy, telemetry). No
 * request is made by the program at start.
 */
public class OnlineService {

	private final ResultSourceRegistry config;

	public OnlineService(final ResultSourceRegistry config) {
		// Only keeps the settings; nothing connects here.
		this.config = config;
	}
}
