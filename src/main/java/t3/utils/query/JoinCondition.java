package t3.utils.query;

/**
 * A join condition: the column of the source dataset equals the column of the joined one.
 */
public class JoinCondition {

	/**
	 * Column of the source dataset; rightColumn belongs to the joined dataset.
	 */
	private String leftColumn;
	private String rightColumn;

	public JoinCondition(final String leftColumn, final String rightColumn) {
		this.leftColumn = leftColumn;
		this.rightColumn = rightColumn;
	}

	public String getLeftColumn() {
		return leftColumn;
	}

	public String getRightColumn() {
		return rightColumn;
	}

	public void setLeftColumn(final String leftColumn) {
		this.leftColumn = leftColumn;
	}

	public void setRightColumn(final String rightColumn) {
		this.rightColumn = rightColumn;
	}
}
