package t3.utils.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;

/**
 * The record of the connection tree kept with the session: the attributes of each connection node
 * (see {@link ConnectionAttributes}), in tree order.
 */
public class ConnectionTreeState extends AttributeSource {

	private static final String CONNECTIONS = "connections";
	/** The attributes {@link ExportOption#toAttributes()} records. */
	private static final String[] KEYS = {"connectionId", "parentConnectionID", "host", "port"};

	public ConnectionTreeState() {
		super();
	}

	public ConnectionTreeState(final Map data) {
		super(data);
	}

	@Override
	public int getVersion() {
		// Version of the saved layout.
		return 1;
	}

	@Override
	public String getType() {
		return "ConnectionTree";
	}

	/**
	 * Opens the recorded connections again and adds their nodes to the tree held in the context
	 * under "connectionTree". A connection that cannot be opened is left out.
	 */
	@Override
	public AttributeHolder createHolder(ReadContext context) {
		final ConnectionTree tree = (ConnectionTree) context.get("connectionTree");
		// Each entry is one connection node's map, in tree order.
		for (final Map<String, Object> values : (List<Map<String, Object>>) get(CONNECTIONS)) {
			try {
				tree.addNode(new ConnectionAttributes(values).toNode(context));
			} catch (RuntimeException e) {
				// A failed connection is logged and skipped, so the rest are still restored.
				Logger.warn(e, "Could not restore the connection " + values.get("connectionId"));
			}
		}
		return new Control(tree);
	}

	/**
	 * Records the tree's connection nodes whenever the session is saved.
	 */
	static final class Control extends ControlBase {

		private final ConnectionTree tree;

		Control(ConnectionTree tree) {
			this.tree = tree;
			// Marked changed at once, so the first session save records the tree even with no
			// later change.
			markChanged();
		}

		@Override
		public AttributeSource getState() {
			final List<Map<String, Object>> connections = new ArrayList<>();
			for (final ExportOption node : tree.getConnectionNodes()) {
				final AttributeSource attributes = node.getAttributes();
				// LinkedHashMap keeps the KEYS order; a key the node lacks is stored with a null
				// value.
				final Map<String, Object> values = new LinkedHashMap<>();
				for (final String key : KEYS)
					values.put(key, attributes.get(key));
				connections.add(values);
			}
			final ConnectionTreeState state = new ConnectionTreeState();
			state.put(CONNECTIONS, connections);
			return state;
		}
	}
}
