package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.UUID;

import t3.utils.tree.ExportOption;

/**
 * The connections of a masking unit: the source's (its node in the connection tree) and the
 * target's.
 */
public class TargetSettings {

	private final ExportOption connection;
	private final UUID targetConnectionId;

	public TargetSettings(ExportOption connection, UUID targetConnectionId) {
		this.connection = connection;
		this.targetConnectionId = targetConnectionId;
	}

	public UUID getConnectionId() {
		// Read from the node on each call, not stored.
		return connection.getId();
	}

	public UUID getTargetConnectionId() {
		// Fixed at construction. MaskingDialogs passes the source's own connection id.
		return targetConnectionId;
	}

	/** The source connection's node, which holds the open connection. */
	public ExportOption getConnectionContext() {
		return connection;
	}
}
