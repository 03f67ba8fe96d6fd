package app.eldanex.gui.tabs;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public class CollectionStatsTabDescriptor extends AttributeSource {

	public CollectionStatsTabDescriptor() {
		super();
	}

	/**
	 * Rebuilds the descriptor from a stored attribute map.
	 */
	public CollectionStatsTabDescriptor(Map m) {
		super(m);
	}
	
	/**
	 * The type must match CollectionStatsTab.TYPE_NAME so a saved tab is rebuilt as the same kind.
	 */
	@Override public int getVersion() {
		// Version 1 of the saved form.
		return 1;
	}
	
	@Override public String getType() {
		// The name this tab's saved state is stored under.
		return "CollectionStatsTab";
	}
	
	@Override public AttributeHolder createHolder(ReadContext rc) {
		// Goes through create, so callers that know this class get the concrete tab type.
		return this.create(rc);
	}
	
	/**
	 * The rebuilt tab reads its parent and window from the read context, so rc must hold "parent"
	 * and "appWindow".
	 */
	public CollectionStatsTab create(ReadContext rc) {
		return new CollectionStatsTab(this, rc);
	}
}
