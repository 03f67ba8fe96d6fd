/*
 * Converts a table view state to and from XStream nodes so a column layout and sort can be stored
 * and restored. marshal writes the sort state, then each column state with its level states;
 * unmarshal rebuilds a new state from the same nodes and keys each column by a ColumnRef rebuilt
 * from its dotted path.
 */
package app.utils.docsview;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Arrays;

import t3.utils.docsview.tableview.ColumnRef;

/**
 * Writes a table layout as <sort column="" ascending=""/> and one <column path="" width="" hidden=""
 * index=""> per column, holding a <level path="" expand=""/> per level with a stored expand state.
 */
class DocsTableViewStateConverter implements Converter {

	@Override
	public boolean canConvert(Class type) {
		return type == DocsTableViewState.class;
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		DocsTableViewState state = (DocsTableViewState) source;
		// With a null sort state no sort node is written, so unmarshal sets no sort state.
		if (state.sortState != null) {
			writer.startNode("sort");
			writer.addAttribute("column", state.sortState.columnPath);
			writer.addAttribute("ascending", Boolean.toString(state.sortState.ascending));
			writer.endNode();
		}
		state.columnStates.forEach((id, column) -> {
			writer.startNode("column");
			writer.addAttribute("path", id.columnRef.getPath(null));
			writer.addAttribute("width", Integer.toString(column.width));
			writer.addAttribute("hidden", Boolean.toString(column.isHidden));
			if (column.columnIndex != null)
				writer.addAttribute("index", column.columnIndex.toString());
			column.levelStates.forEach((level, levelState) -> {
				// Levels with no stored expand state are not written, so they are absent from a
				// restored column.
				if (levelState.expandEmbeddedFields != null) {
					writer.startNode("level");
					writer.addAttribute("path", level.path);
					writer.addAttribute("expand", levelState.expandEmbeddedFields.toString());
					writer.endNode();
				}
			});
			writer.endNode();
		});
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		DocsTableViewState state = new DocsTableViewState();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// Children other than sort and column are skipped, and the moveUp at the end of the
			// loop still runs for them.
			if ("sort".equals(reader.getNodeName())) {
				state.sortState = new SortState(reader.getAttribute("column"),
						Boolean.parseBoolean(reader.getAttribute("ascending")));
			} else if ("column".equals(reader.getNodeName())) {
				// The column starts at the default width, which the width attribute then
				// overwrites. A missing width makes Integer.parseInt throw NumberFormatException,
				// and a missing hidden reads as false.
				DocsTableViewState.ColumnState column = new DocsTableViewState.ColumnState(state.defaultColumnWidth);
				column.width = Integer.parseInt(reader.getAttribute("width"));
				column.isHidden = Boolean.parseBoolean(reader.getAttribute("hidden"));
				if (reader.getAttribute("index") != null)
					column.columnIndex = Integer.valueOf(reader.getAttribute("index"));
				// Each child of a column is read as a level, whatever its node name. A missing
				// expand attribute gives false.
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					DocsTableViewState.LevelState level = new DocsTableViewState.LevelState();
					level.expandEmbeddedFields = Boolean.valueOf(reader.getAttribute("expand"));
					column.levelStates.put(new ColumnLevel(reader.getAttribute("path")), level);
					reader.moveUp();
				}
				// This is read after the level loop has moved back up to the column node. A path
				// such as a.b.c splits on literal dots into [a, b, c].
				ColumnRef ref = new ColumnRef(Arrays.asList(reader.getAttribute("path").split("\\.")));
				state.columnStates.put(new ColumnId(ref), column);
			}
			reader.moveUp();
		}
		return state;
	}
}
