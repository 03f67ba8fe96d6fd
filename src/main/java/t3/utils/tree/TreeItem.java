package t3.utils.tree;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Color;

import t3.utils.attributes.AttributeSource;
import t3.utils.connman.Connection2;

/**
 * Base of the items shown in the connection tree. An item knows the item it hangs under (its data
 * source); the connection nodes at the roots have none. Connection, connection node and colour are
 * taken from the data source unless an item has its own.
 */
public abstract class TreeItem {

	public abstract String getName();

	/**
	 * The item the given item hangs under, or null for a root.
	 */
	public abstract TreeItem getDataSource();

	/**
	 * The style of the label text; null for the plain style.
	 */
	public Styler getLabelStyle() {
		return null;
	}

	/**
	 * The colour the item is drawn in; by default the colour of the item it hangs under.
	 */
	public Color getColor() {
		// Walks up to the root; a root with no colour of its own gives null.
		final TreeItem parent = getDataSource();
		return parent != null ? parent.getColor() : null;
	}

	/**
	 * Only connection and folder nodes keep a colour of their own; other items ignore this.
	 */
	public void setColor(Color c) {
	}

	public Connection2 getConnection() {
		final TreeItem parent = getDataSource();
		// Null at a root unless the root overrides this; connection nodes are expected to.
		return parent != null ? parent.getConnection() : null;
	}

	public ExportOption getConnectionNode() {
		final TreeItem parent = getDataSource();
		return parent != null ? parent.getConnectionNode() : null;
	}

	/**
	 * True if the tooltip text is built in the background by
	 * {@link #fetchAsyncToolTipText(Consumer, boolean)}.
	 */
	public boolean hasAsyncToolTip() {
		return false;
	}

	/**
	 * Builds the tooltip text (a StyledString) and hands it to onUpdate.
	 */
	public void fetchAsyncToolTipText(Consumer onUpdate, boolean abbreviate) {
	}

	/**
	 * Called once a new item has been made for the tree. The connection tree shows the items of
	 * the window's connection list, so nothing is left to do here.
	 */
	public void installInTree() {
	}

	/**
	 * The record the item is saved with in the session, or null if it is not saved.
	 */
	public AttributeSource getAttributes() {
		return null;
	}

	@Override
	public String toString() {
		// Log messages such as the content provider's load errors show the item by this name.
		return getName();
	}
}
