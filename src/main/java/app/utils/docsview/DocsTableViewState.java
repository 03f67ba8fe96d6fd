/*
 * Holds a table's layout state: per-column width, visibility, order index and per-level expand
 * flags, plus an optional sort state. Column and level entries are created on first access with
 * default values, so getters also add entries. isEmpty tells a caller whether any setting differs
 * from the defaults. XML text goes through XStream for parse, serialize and copy.
 */
package app.utils.docsview;

import com.thoughtworks.xstream.XStream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import t3.utils.StateObject;
import app.utils.Serialization;
import t3.utils.docsview.tableview.ColumnKey;
import t3.utils.docsview.tableview.ColumnRef;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.layout.LayoutUtils;

public final class DocsTableViewState implements ViewState {

	/**
	 * Keyed by column id; filled on demand by getColumnState, not in advance.
	 */
	final ConcurrentHashMap<ColumnId, ColumnState> columnStates = new ConcurrentHashMap<>();

	public SortState sortState = null;

	/**
	 * Marked transient, so Java serialization leaves these defaults out.
	 */
	public final transient int defaultColumnWidth;
	public final transient int defaultRowHeight;

	public DocsTableViewState(final int defaultColumnWidth, final int defaultRowHeight) {
		this.defaultColumnWidth = defaultColumnWidth;
		this.defaultRowHeight = defaultRowHeight;
	}

	/**
	 * Defaults are scaled through LayoutUtils from base values of 125 and 10.
	 */
	public DocsTableViewState() {
		this(LayoutUtils.scale(125), LayoutUtils.scale(10));
	}


	public static void registerConverters(final XStream xstream) {
		xstream.registerConverter(new DocsTableViewStateConverter());
		xstream.aliasType("DocsTableViewState", DocsTableViewState.class);
	}


	public void setSortState(final SortState sortState) {
		this.sortState = sortState;
	}

	public SortState getSortState() {
		return this.sortState;
	}

	public void resetColumnWidths() {
		for(final ColumnState state: this.columnStates.values()) {
			state.width = this.defaultColumnWidth;
		}
	}

	public void showAllColumns() {
		for(final ColumnState state: this.columnStates.values()) {
			state.isHidden = false;
		}
	}

	/**
	 * Sets any zero width back to the default, so a column with width 0 gets a usable size again.
	 */
	public void fixZeroWidths() {
		for(final ColumnState state: this.columnStates.values()) {
			if(state.width == 0) {
				state.width = this.defaultColumnWidth;
			}
		}
	}


	/**
	 * Any failure, including XML of another type failing the cast, yields a fresh state with
	 * default settings instead of an exception.
	 */
	public static DocsTableViewState parse(final String inputString) {
		try {
			return (DocsTableViewState) Serialization.newXStream().fromXML(inputString);
		} catch(final Exception e) {
			return new DocsTableViewState();
		}
	}

	@Override
	public String serialize() {
		return Serialization.newXStream().toXML(this);
	}

	@Override
	public boolean isEmpty() {
		// True only with no sort and every column at defaults; a column entry that was read but
		// never changed still counts as default.
		return (this.sortState == null) && this.columnStates.values().stream().allMatch(ColumnState::isDefault);
	}

	public void clear() {
		this.sortState = null;
		this.columnStates.clear();
	}

	/**
	 * Deep copy by XML round trip; if the text fails to parse back, the copy has default settings.
	 */
	public DocsTableViewState copy() {
		return parse(this.serialize());
	}


	/**
	 * Creates the column entry and its level entry if missing, so the caller always gets an entry
	 * it can change.
	 */
	private LevelState getLevelState(final ColumnKey columnKey, final ColumnRef columnRef) {
		return getColumnState(columnRef)
		.levelStates.compute(columnKey.getLevel(), (key, state) -> (state == null)? new LevelState(): state);
	}

	/**
	 * compute inserts a new entry at the default width when none exists, which is why getWidth and
	 * isHidden add entries too.
	 */
	private ColumnState getColumnState(final ColumnRef columnRef) {
		return (ColumnState) this.columnStates.compute(new ColumnId(columnRef), (columnId, state) -> (state == null)? new ColumnState(this.defaultColumnWidth): state);
	}


	public int getWidth(final ColumnRef columnRef) {
		return getColumnState(columnRef).width;
	}

	public void setWidth(final ColumnRef columnRef, final int width) {
		getColumnState(columnRef).width = width;
	}


	public boolean isHidden(final ColumnRef columnRef) {
		return getColumnState(columnRef).isHidden;
	}

	public void showColumn(final ColumnRef columnRef) {
		getColumnState(columnRef).isHidden = false;
	}

	public void hideColumn(final ColumnRef columnRef) {
		getColumnState(columnRef).isHidden = true;
	}


	public void collapseEmbeddedFields() {
		for(final ColumnState state: this.columnStates.values()) {
			for(final LevelState levelState: state.levelStates.values()) {
				levelState.expandEmbeddedFields = false;
			}
		}
	}


	public void setExpandEmbeddedFields(final ColumnKey columnKey, final ColumnRef columnRef, final boolean expand) {
		getLevelState(columnKey, columnRef).expandEmbeddedFields = expand;
	}

	public boolean getExpandEmbeddedFieldsFor(final ColumnKey columnKey, final ColumnRef columnRef) {
		return getLevelState(columnKey, columnRef).getExpandEmbeddedFields();
	}


	/**
	 * Sets the index of every stored column from the map, looked up by column path; a column whose
	 * path is absent gets null, which clears its old index.
	 */
	public void restoreColumnIndexes(final Map columnIndexes) {
		this.columnStates.forEach((columnId, state) -> {
			state.columnIndex = (Integer) columnIndexes.getOrDefault(columnId.columnRef.getPath(null), null);
		});
	}

	/**
	 * Only columns with an index are exported. If two columns share a path, the first value wins,
	 * so toMap does not throw on the duplicate.
	 */
	public Map exportColumnIndexes() {
		return this.columnStates.entrySet().stream()
				.filter(entry -> entry.getValue().columnIndex != null)
				.collect(Collectors.toMap(entry -> entry.getKey().columnRef.getPath(null),
						entry -> entry.getValue().columnIndex, (a, b) -> a));
	}

	/**
	 * Mutable per-column settings; changes to these fields act on the entry held in the map.
	 */
	static class ColumnState implements StateObject {
		public int width;
		public boolean isHidden;
		Integer columnIndex;
		final ConcurrentHashMap<ColumnLevel, LevelState> levelStates = new ConcurrentHashMap<>();
		public final transient int defaultColumnWidth;

		public ColumnState(final int defaultColumnWidth) {
			this.width = defaultColumnWidth;
			this.defaultColumnWidth = defaultColumnWidth;
			this.columnIndex = null;
		}

		/**
		 * Default means the default width, visible, no saved index, and every level at its
		 * default.
		 */
		public boolean isDefault() {
			if(this.width != this.defaultColumnWidth) return false;
			if(this.isHidden) return false;
			if(this.columnIndex != null) return false;
			return this.levelStates.values().stream().allMatch(LevelState::isDefault);
		}

		public void setColumnIndex(final int index) {
			this.columnIndex = index;
		}
	}

	/**
	 * One expand setting per column level; null means no choice has been made yet.
	 */
	static class LevelState implements StateObject {
		public Boolean expandEmbeddedFields = null;

		/**
		 * A null flag falls back to the global default from ResultSourceRegistry, read on each
		 * call.
		 */
		public boolean getExpandEmbeddedFields() {
			return (this.expandEmbeddedFields == null)?
					ResultSourceRegistry.getInstance().getExpandEmbeddedFieldsDefault():
						this.expandEmbeddedFields.booleanValue();
		}

		public boolean isDefault() {
			return this.expandEmbeddedFields == null;
		}
	}
}
