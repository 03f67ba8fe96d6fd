package t3.utils.sqlexport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;

import app.veltavio.tosql.NamedSqlTypeSpec;
import app.veltavio.tosql.SqlType;
import app.veltavio.tosql.SqlTypeMapping;
import app.veltavio.tosql.SqlTypeSpec;
import app.veltavio.tosql.TypedValue;
import t3.utils.sqlexport.schema.ArrayType;
import t3.utils.sqlexport.schema.CompositeType;
import t3.utils.sqlexport.schema.FieldNode;
import t3.utils.sqlexport.schema.ObjectType;
import t3.utils.sqlexport.schema.SchemaType;
import t3.veltavio.QueryOptions;
import t3.veltavio.builder.SqlStatementBuilder;

/**
 * An SQL table that documents are exported into: a column per field (the fields of embedded
 * documents too, when the options allow sub-documents; other embedded documents as JSON), and a
 * child table per array, whose rows are the elements. A child table's first columns tell which row
 * an element belongs to: the _id of the document (and the positions in the arrays above) and its
 * own position.
 */
public class ExportTable {

	/**
	 * A child table is named after its parent and the array's alias, e.g. "orders" and "items"
	 * give "orders_items".
	 */
	final String name;
	/** The array whose elements are the rows, by its path in the element above; null for the documents' table. */
	final String field;
	/**
	 * The columns that tell which row an element belongs to, always placed before the fields'
	 * columns in rows and statements.
	 */
	final List<NamedSqlTypeSpec> identity = new ArrayList<>();
	final List<NamedSqlTypeSpec> columns = new ArrayList<>();
	final List<ExportTable> children = new ArrayList<>();

	private ExportTable(final String name, final String field) {
		this.name = name;
		this.field = field;
	}

	/** The tables of the documents whose schema the root has. */
	public static ExportTable of(final String name, final FieldNode root, final QueryOptions options) {
		final ExportTable table = new ExportTable(name, null);
		// The root's first type must be a composite type, that of the documents.
		table.add((CompositeType) root.getFirstType(), "", "", options);
		return table;
	}

	private void add(final CompositeType type, final String path, final String prefix, final QueryOptions options) {
		for (final FieldNode field : (List<FieldNode>) type.getChildren()) {
			final SchemaType fieldType = field.getFirstType();
			final String alias = prefix + field.getName();
			// With sub-documents allowed, an embedded document's fields are flattened: field b in
			// a gets path "a.b" and alias "a_b". Without them it falls through to a single column.
			if (fieldType instanceof ObjectType object && options.isAllowSubDocuments()) {
				add(object, path + field.getName() + ".", alias + "_", options);
			} else if (fieldType instanceof ArrayType array) {
				// The child's field is relative to the element above, e.g. "a.tags" with alias
				// "a_tags".
				final ExportTable child = new ExportTable(name + "_" + alias, path + field.getName());
				// the parent's columns again (sharing their types), so that each table has columns of its own
				(this.field == null ? columns.stream().filter(c -> c.getName().equals("_id")) : identity.stream())
						.forEach(c -> child.identity.add(SqlTypeMapping.column(c.getName(), c.getSpec(), c.getAlias(), c.getHint())));
				// Named after the field but aliased by its full alias, e.g. "a_tags_index"; the
				// position starts at 0.
				child.identity.add(SqlTypeMapping.column(field.getName() + "_index", new SqlTypeSpec(SqlType.INT32), alias + "_index",
						"The element's position in " + field.getName()));
				final List<FieldNode> elements = array.getChildren();
				// The first child node stands for the array's elements. An array never seen with
				// elements has none, keeps its own type and gets no value column.
				final SchemaType elementType = elements.isEmpty() ? fieldType : elements.get(0).getFirstType();
				if (elementType instanceof ObjectType object && options.isAllowSubDocuments()) {
					child.add(object, "", "", options);
				} else if (!elements.isEmpty()) {
					// The empty path makes value() return the element itself, for arrays of plain
					// values.
					child.columns.add(SqlTypeMapping.column("", SqlTypeMapping.specOf(elementType), "value", elementType.toString()));
				}
				// A field column whose alias equals an identity alias, such as an element's own
				// "_id", is prefixed with the array's name ("items__id"), so aliases in one table
				// stay distinct.
				final List<String> keys = child.identity.stream().map(NamedSqlTypeSpec::getAlias).toList();
				child.columns.replaceAll(c -> keys.contains(c.getAlias())
						? SqlTypeMapping.column(c.getName(), c.getSpec(), field.getName() + "_" + c.getAlias(), c.getHint()) : c);
				children.add(child);
			} else {
				// The path is dotted from the document or element this table's rows come from.
				columns.add(SqlTypeMapping.column(path + field.getName(), SqlTypeMapping.specOf(fieldType), alias, fieldType.toString()));
			}
		}
	}

	public String getName() {
		return name;
	}

	/** The table's columns: those telling which row an element belongs to, then the fields'. */
	public List<NamedSqlTypeSpec> getColumns() {
		// This order must match rows(), which puts the ids before the field values.
		final List<NamedSqlTypeSpec> all = new ArrayList<>(identity);
		all.addAll(columns);
		return all;
	}

	public List<ExportTable> getChildren() {
		return children;
	}

	/** This table and the tables below it, parents first. */
	List<ExportTable> all() {
		// Pre-order, so a table is always created and filled before the tables of its arrays.
		final List<ExportTable> tables = new ArrayList<>(List.of(this));
		children.forEach(child -> tables.addAll(child.all()));
		return tables;
	}

	/** CREATE TABLE of this table. */
	String create(final SqlStatementBuilder builder) {
		final Map<String, String> types = new LinkedHashMap<>();
		getColumns().forEach(c -> types.put(c.getAlias(), builder.typeName(c.getSpec())));
		return builder.createTable(name, types);
	}

	/** INSERT INTO this table, with a placeholder for each column. */
	String insert(final SqlStatementBuilder builder) {
		// Placeholders follow getColumns order, as do the values built by rows().
		return builder.insert(name, getColumns().stream().map(NamedSqlTypeSpec::getAlias).collect(Collectors.toList()));
	}

	/** Adds the row of the document (or element) and those of its arrays' elements, by table. */
	void rows(final Object element, final List<TypedValue> ids, final Map<ExportTable, List<List<Object>>> rows) {
		// The ids come first, in the order of the identity columns.
		final List<Object> row = new ArrayList<>(ids);
		for (final NamedSqlTypeSpec column : columns) {
			// A missing field, or a path through a non-document, gives null.
			row.add(SqlTypeMapping.toSql(value(element, column.getName()), column.getSpec().getSqlType()));
		}
		// ExportTable doesn't override equals, so tables are keyed by identity.
		rows.computeIfAbsent(this, table -> new ArrayList<>()).add(row);
		final List<TypedValue> own = new ArrayList<>(ids);
		// Only the documents' table adds its _id. Index i of the row lines up with column i only
		// because that table is given no ids. Child tables pass their ids on unchanged.
		if (field == null) {
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).getName().equals("_id")) {
					own.add((TypedValue) row.get(i));
				}
			}
		}
		for (final ExportTable child : children) {
			// A missing field or a non-array value gives no child rows.
			if (value(element, child.field) instanceof List<?> list) {
				for (int i = 0; i < list.size(); i++) {
					final List<TypedValue> childIds = new ArrayList<>(own);
					childIds.add(new TypedValue(SqlType.INT32, i));
					child.rows(list.get(i), childIds, rows);
				}
			}
		}
	}

	// The value at the dotted path of the element; the element itself for the empty path.
	private static Object value(final Object element, final String path) {
		Object value = element;
		// E.g. "a.b" on {a: {b: 1}} gives 1, and on {a: 5} gives null.
		for (final String name : path.isEmpty() ? new String[0] : path.split("\\.")) {
			value = value instanceof Document document ? document.get(name) : null;
		}
		return value;
	}
}
