/*
 * Tree node holding a display name, a key, whether it may collapse, and a list of children; each
 * node starts expanded and empty.
 */
package app.eldanex.gui.tabs;

import java.util.ArrayList;
import java.util.List;

class NamedTreeNode {
	final String	name;
	final String	key;
	boolean			expanded;
	final boolean	collapsible;
	final List children;

	NamedTreeNode(String name, String key, boolean collapsible) {
		this.children 	= new ArrayList();
		this.expanded 	= true;
		this.name 		= name;
		this.key 		= key;
		this.collapsible= collapsible;
	}
}
