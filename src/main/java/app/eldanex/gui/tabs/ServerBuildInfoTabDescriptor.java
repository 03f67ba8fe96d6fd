/*
 * Saved form of a server build info tab: an attribute map tagged with type ServerBuildInfoTab and
 * version 1, whose createHolder delegates to create to build the holder from the read context.
 */
package app.eldanex.gui.tabs;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public class ServerBuildInfoTabDescriptor extends AttributeSource {

	public ServerBuildInfoTabDescriptor() {
		super();
	}

	public ServerBuildInfoTabDescriptor(Map m) {
		super(m);
	}
	
	@Override public int getVersion() {
		return 1;
	}
	
	@Override public String getType() {
		return "ServerBuildInfoTab";
	}
	
	@Override public AttributeHolder createHolder(ReadContext rc) {
		return this.create(rc);
	}
	
	public UuidByteOrder create(ReadContext rc) {
		return new UuidByteOrder(this, rc);
	}
}
