package t3.utils.importmodel;

import t3.utils.query.ParseFrame;
import t3.utils.query.QueryListener;
import t3.utils.query.TableDataset;

/**
 * A dataset of an import unit: what it reads, and its dataset in the unit's query.
 */
public class ColumnItem {

	private final NodeValue value;
	private final ParseFrame dataset;

	public ColumnItem(final String name, final NodeValue value) {
		this.value = value;
		// A TableValue gets a table dataset; every other value is cast to StringValue, so any
		// other NodeValue throws ClassCastException here.
		this.dataset = value instanceof TableValue table ? new TableDataset(name, table.getTable())
				: new QueryListener(name, ((StringValue) value).getValue());
	}

	public NodeValue getValue() {
		return value;
	}

	public ParseFrame getDataset() {
		return dataset;
	}
}
