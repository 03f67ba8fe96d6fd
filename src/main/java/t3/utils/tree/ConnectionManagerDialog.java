package t3.utils.tree;

/**
 * An item listed under a collection node, such as an index. A placeholder stands in for the
 * items while they are loading.
 */
public abstract class ConnectionManagerDialog extends TreeItem {

	/**
	 * False by default; only the loading placeholder sets it.
	 */
	private boolean placeholder;

	public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}
}
