/*
 * Turns one SQL row into a document. evaluate walks the definitions in order, looks up each
 * alias's cell and adds a node whose value convert makes for the definition's field type. convert
 * gives null for SQL null and turns runtime failures into JsonField. It also tells an unreadable
 * large-object value (TransientEvaluationError) from a value that does not fit the type
 * (JsonField). defaultType suggests a field type for a column type.
 */
package t3.veltavio;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLXML;
import java.util.List;

import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.export.errors.JsonField;
import t3.utils.export.errors.TransientEvaluationError;
import t3.veltavio.data.DataRow;
import t3.veltavio.jdbc.ValueConverter;
import t3.veltavio.schema.AliasedColumnDefinition;
import t3.veltavio.value.ColumnType;
import t3.veltavio.value.ValueWrapper;

/**
 * Makes fields from an SQL row: each definition's field gets the value of the column named by its
 * alias, as the definition's type. A null SQL value gives a null field.
 */
public class ExpressionEvaluator {

	private final ValueConverter converter;

	public ExpressionEvaluator(final ValueConverter converter) {
		this.converter = converter;
	}

	public BsonEntry evaluate(final DataRow row, final QueryOptions options, final List<AliasedColumnDefinition> definitions)
			throws TransientEvaluationError, JsonField {
		final BsonEntry document = new BsonEntry();
		for (final AliasedColumnDefinition definition : definitions) {
			final ValueWrapper cell = row.getCell(definition.getAlias());
			// A missing alias stops the whole row instead of adding a null field.
			if (cell == null) {
				throw new JsonField("The row has no column " + definition.getAlias());
			}
			document.add(new DocumentNode(definition.getFieldName(), definition.getFieldType(), convert(cell, definition.getFieldType())));
		}
		return document;
	}

	private Object convert(final ValueWrapper cell, final FieldType type) throws TransientEvaluationError, JsonField {
		// A cell marked as nulled and a cell whose raw value is null both count as SQL null.
		if (cell.isNulled() || cell.getRawValue() == null) {
			return null;
		}
		final Object value;
		try {
			value = switch (type) {
			case NUMBER -> cell.getDouble();
			case NUMBER_INT -> cell.getInt();
			case NUMBER_LONG -> cell.getLong();
			case NUMBER_DECIMAL -> cell.getDecimal() == null ? null : new Decimal128(cell.getDecimal());
			case BOOLEAN -> cell.getBoolean();
			case DATE -> cell.getDate(converter);
			case BINARY -> cell.getBytes() == null ? null : new Binary(cell.getBytes());
			case OBJECT_ID -> new ObjectId(cell.getString());
			// The JSON is wrapped as the value of the key "v" so that Document.parse, which needs
			// a document, also takes arrays and scalars; for example [1,2] is parsed as
			// {"v":[1,2]} and the list is returned.
			case OBJECT, ARRAY -> cell.getJson() == null ? null : Document.parse("{\"v\":" + cell.getJson() + "}").get("v");
			default -> cell.getString();
			};
		} catch (RuntimeException e) {
			throw new JsonField("Column " + cell.getColumnInfo().getName() + ": " + e.getMessage());
		}
		// A getter gave null although the raw value was not null, so the value could not be made
		// into the requested type.
		if (value == null) {
			final Object raw = cell.getRawValue();
			// A Clob, Blob or SQLXML that yields nothing is reported as a transient error, not as
			// a mismatch of type.
			if (raw instanceof Clob || raw instanceof Blob || raw instanceof SQLXML) {
				throw new TransientEvaluationError("Column " + cell.getColumnInfo().getName() + " could not be read");
			}
			throw new JsonField("Column " + cell.getColumnInfo().getName() + " holds no " + type.getDescription() + " value");
		}
		return value;
	}

	/** The type of the field that a column's values become, when the user chooses none. */
	public static FieldType defaultType(final ColumnType type) {
		// Any column type not listed here becomes a string field.
		return switch (type) {
		case BOOL -> FieldType.BOOLEAN;
		case BYTES -> FieldType.BINARY;
		case TIMESTAMP -> FieldType.DATE;
		case DOUBLE -> FieldType.NUMBER;
		case DECIMAL -> FieldType.NUMBER_DECIMAL;
		case INT32 -> FieldType.NUMBER_INT;
		case INT64 -> FieldType.NUMBER_LONG;
		case JSON -> FieldType.OBJECT;
		default -> FieldType.STRING;
		};
	}
}
