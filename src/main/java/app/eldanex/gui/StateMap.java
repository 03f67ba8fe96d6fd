package app.eldanex.gui;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * The saved state of a collection tab: its query, results, view and options; the tab is rebuilt
 * from it in the next session.
 */
public class StateMap extends AttributeSource {

	public StateMap() {
		super();
	}

	public StateMap(Map<String, ?> attributes) {
		super(attributes);
	}

	/** Version 2 adds the read-only lock. */
	@Override
	public int getVersion() {
		return 2;
	}

	@Override
	public String getType() {
		return "CollectionTab";
	}

	@Override
	public AttributeHolder createHolder(ReadContext context) {
		// Restoring this state builds the collection tab itself from these attributes and the read
		// context.
		return new CollectionTab(this, context);
	}

	public Object getOrDefault(String name, Object defaultValue) {
		return getAttributeOrDefault(name, defaultValue);
	}

	public void putAll(Map<String, ?> values) {
		// Each value goes through put, so a key already present is replaced.
		values.forEach(this::put);
	}
}
