package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

/**
 * The host of the data masking actions: the connection tree's nodes that an action is to take as
 * its source or target; empty when the action is to ask for the collection in a dialog.
 */
public interface SelectionHolder {

	/**
	 * The nodes come as plain objects, so an action must check their type.
	 */
	List<Object> getSelection();
}
