package t3.eldanex.gui.sqlimport;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

/**
 * What the editor of an array field offers: the dataset it joins to and its columns, the tables to
 * choose from and how to choose another, the names taken; and, once edited, the field's name and
 * content.
 */
class FieldEditOptions {

	final String parentName;
	final List<String> parentColumns;
	final List<t3.veltavio.CodeResult> tables;
	final Function<Shell, t3.veltavio.CodeResult> tablePicker;
	/**
	 * Names the array field may not take.
	 */
	final Set<String> existingNames;
	final t3.utils.importmodel.SchemaSource schemaSource;
	/**
	 * getState() of FieldEditorPanel writes these, so they hold the latest edit even while it is
	 * invalid.
	 */
	String name;
	ContentType contentType;

	FieldEditOptions(final String parentName, final List<String> parentColumns, final List<t3.veltavio.CodeResult> tables,
			final Function<Shell, t3.veltavio.CodeResult> tablePicker, final Set<String> existingNames,
			final t3.utils.importmodel.SchemaSource schemaSource) {
		this.parentName = parentName;
		this.parentColumns = parentColumns;
		this.tables = tables;
		this.tablePicker = tablePicker;
		this.existingNames = existingNames;
		this.schemaSource = schemaSource;
	}
}
