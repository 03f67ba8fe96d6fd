package t3.utils.connman;

import com.mongodb.connection.ServerDescription;

/**
 * A server of a connection: its address and what the driver last learned about it.
 */
public class ServerMember {

	/**
	 * This is the description as passed in. It is not refreshed here, so it can be older than the
	 * driver's current view.
	 */
	private final ServerDescription description;

	public ServerMember(ServerDescription description) {
		this.description = description;
	}

	public ServerDescription getDescription() {
		return description;
	}

	/**
	 * "host:port".
	 */
	@Override
	public String toString() {
		return description.getAddress().toString();
	}
}
