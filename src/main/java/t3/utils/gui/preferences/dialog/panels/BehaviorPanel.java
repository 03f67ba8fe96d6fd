/*
 * Builds the Behavior category from inherited helper calls: four check boxes, one number field and
 * one choice. Each call gets its visible label and a key string such as "autoRun" or "pageSize".
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.props.IdType;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Behavior: the connection tree, running queries, paging and the _id of new documents.
 */
public class BehaviorPanel extends CategoryContent {

	public BehaviorPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		// The boolean after each key differs per box: the first two boxes get true, the last two
		// get false.
		check(area, "Expand a new connection in the connection tree", "expandNewConnections", true);
		check(area, "Run the query when a collection opens", "autoRun", true);
		check(area, "Refresh the results when a collection tab is shown again", "autoRefresh", false);
		check(area, "Expand embedded fields in the table view", "expandEmbeddedFields", false);
		number(area, "Documents per page", "pageSize", 50, 1, 10000);
		// The choice gets IdType.OBJECT_ID and false, the same shape of call as the choices on
		// other panels.
		choice(area, "Type of _id of new documents", "idType", IdType.OBJECT_ID, false);
	}
}
