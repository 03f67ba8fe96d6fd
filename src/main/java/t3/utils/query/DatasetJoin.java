package t3.utils.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A dataset joined to its source (none for the root) by conditions, with the datasets joined one
 * to one to its rows.
 */
public class DatasetJoin extends ConnectionManagerDialog {

	private final List<ConnectionManagerDialog> columnJoins = new ArrayList<>();

	public DatasetJoin(final String sourceName, final ParseFrame dataset) {
		super(sourceName, dataset);
	}

	public List<ConnectionManagerDialog> getColumnJoins() {
		// The live list; the conditions of these joins are read along with this join's own.
		return columnJoins;
	}
}
