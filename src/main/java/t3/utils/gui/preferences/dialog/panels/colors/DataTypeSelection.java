package t3.utils.gui.preferences.dialog.panels.colors;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

import t3.utils.document.FieldType;

/**
 * The default colours of the colour panels: type name to colour.
 */
public final class DataTypeSelection {

	private static final RGB TEXT = new RGB(0xA3, 0x15, 0x15);
	private static final RGB NUMBER = new RGB(0x09, 0x86, 0x58);
	private static final RGB OTHER = new RGB(0x00, 0x00, 0xFF);

	private DataTypeSelection() {
	}

	/** Strings red, numbers green, the other value types blue. */
	public static Map<String, RGB> fieldTypeDefaults() {
		// A LinkedHashMap keeps the keys in the order getSelectableTypes gives them.
		final Map<String, RGB> defaults = new LinkedHashMap<>();
		for (final FieldType type : FieldType.getSelectableTypes()) {
			// Only STRING is red; any type whose name starts with "NUMBER" is green, so a new
			// numeric type named that way gets green with no change here.
			defaults.put(type.name(), type == FieldType.STRING ? TEXT : type.name().startsWith("NUMBER") ? NUMBER : OTHER);
		}
		return defaults;
	}

	/** Keys and operators black, strings red, numbers green, the other values blue. */
	public static Map<String, RGB> editorDefaults() {
		final Map<String, RGB> defaults = new LinkedHashMap<>();
		for (final JsonEditorType type : JsonEditorType.values()) {
			// KEY and OPERATOR are black; BOOLEAN, NULL and any other constant added later fall to
			// blue.
			defaults.put(type.name(), type == JsonEditorType.STRING ? TEXT : type == JsonEditorType.NUMBER ? NUMBER
					: type == JsonEditorType.KEY || type == JsonEditorType.OPERATOR ? new RGB(0, 0, 0) : OTHER);
		}
		return defaults;
	}
}
