package t3.utils.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A dataset joined one to one to a source: the first of its rows that meets the conditions joins
 * each row of the source, and its columns can be read with the source's.
 */
public class ConnectionManagerDialog {

	private final String sourceName;
	private final ParseFrame dataset;
	private final List<JoinCondition> conditions = new ArrayList<>();

	public ConnectionManagerDialog(final String sourceName, final ParseFrame dataset) {
		this.sourceName = sourceName;
		this.dataset = dataset;
	}

	public String getSourceName() {
		return sourceName;
	}

	public ParseFrame getDataset() {
		return dataset;
	}

	/**
	 * The live list, edited in place; getFieldsByTable reads each condition's left column under
	 * the source name.
	 */
	public List<JoinCondition> getConditions() {
		return conditions;
	}
}
