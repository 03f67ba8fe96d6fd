/*
 * Fixed field entry backed by an aliased column definition. It always reports itself selected,
 * never a primary key and not editable, and it takes its name from the alias and its label and
 * type from the definition.
 */
package t3.utils.export.fieldselect;

import t3.veltavio.schema.AliasedColumnDefinition;
import t3.veltavio.value.JsonContainer;
import t3.utils.document.FieldType;

/**
 * A type of field entry whose properties cannot be changed.
 *
 */
class ReadOnlyFieldEntry implements FieldEntry {
	final CodeResult entry;
	final AliasedColumnDefinition source;

	ReadOnlyFieldEntry(CodeResult entry, AliasedColumnDefinition source) {
		this.entry = entry;
		this.source = source;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	public boolean isPrimaryKey() {
		return false;
	}

	@Override
	public String getName() {
		return source.getAlias();
	}

	@Override
	public JsonContainer getField() {
		// No JSON field backs this entry, so the object column shows an empty cell for it.
		return null;
	}

	@Override
	public String getLabel() {
		return source.getLabel();
	}

	@Override
	public FieldType getFieldType() {
		return source.getFieldType();
	}
}
