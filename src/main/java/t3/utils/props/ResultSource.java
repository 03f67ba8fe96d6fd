package t3.utils.props;

/**
 * The view a documents result opens in.
 */
public enum ResultSource {
	/**
	 * getDefaultSource always returns this constant.
	 */
	TREE_VIEW,
	TABLE_VIEW,
	JSON_VIEW
}
