/*
 * Holds the settings for CSV import and export and moves them between three forms: a scoped
 * property store, a plain map, and copies of itself. The property-store constructor and
 * writeSettings use the same keys under the CsvOptions section, but only scalar settings pass
 * through them. Field trees, flag arrays, conversion types, header lists and skipLines travel only
 * through toMap and fromMap. equals compares every setting except oldFields, and
 * getSettingsSummary renders a subset of them as indented text.
 */
package t3.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

import app.utils.OperatingSystem;
import t3.utils.props.PropertyStore;
import t3.utils.export.ConversionType;
import t3.utils.export.ExportFormat;
import t3.utils.export.fieldtree.FieldTree;

/**
 * CSV format options
 *
 */
public class CsvOptions {

	/**
	 * Field initializers run before this body even though they are declared further down, so each
	 * read starts from the declared default and a missing key keeps it.
	 */
	public CsvOptions(PropertyStore props) {
		PropertyStore csvProps = props.scope(SECTION_NAME);
		try {
			// The strategy is stored as its ordinal; an out-of-range ordinal, or any exception
			// from reading it, is caught and leaves MAKE_NULL in place.
			emptyFieldImportStrategy = EmptyFieldImportStrategy.values()[csvProps.getInt("emptyFieldImportStrategy", emptyFieldImportStrategy.ordinal())];
		}
		catch (Exception e) {}
		delimiter = csvProps.getChar("delimiter", delimiter);
		encapsulator = csvProps.getChar("encapsulator", encapsulator);
		escapeControlChars = csvProps.getBoolean("isEscapeControlChars", escapeControlChars);
		exportNullFieldsAsEmptyStrings = csvProps.getBoolean("exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings);
		addColHeaders = csvProps.getBoolean("isAddColHeaders", addColHeaders);
		noArrays = csvProps.getBoolean("noArrays", noArrays);
		noNestedFields = csvProps.getBoolean("noNestedFields", noNestedFields);
		noHeader = csvProps.getBoolean("noHeader", noHeader);
		parseError = csvProps.getBoolean("parseError", parseError);
		trimLeadingSpaces = csvProps.getBoolean("trimLeadingSpaces",trimLeadingSpaces);
		trimTrailingSpaces = csvProps.getBoolean("trimTrailingSpaces",trimTrailingSpaces);
		unixLineFeed = csvProps.getBoolean("isUnixLF", unixLineFeed);
		csvPreset = csvProps.getProperty("csvPreset", csvPreset);
	}

	/**
	 * Every field keeps its declared default until fromMap assigns each one.
	 */
	public CsvOptions() {
		// used when building options from a map
	}

	public CsvOptions(CsvOptions options) {
		// constructor for copying CsvOptions. References to collections are just copies, they are not deep
		emptyFieldImportStrategy = options.emptyFieldImportStrategy;
		delimiter = options.delimiter;
		encapsulator = options.encapsulator;
		escapeControlChars = options.escapeControlChars;
		exportNullFieldsAsEmptyStrings = options.exportNullFieldsAsEmptyStrings;
		addColHeaders = options.addColHeaders;
		// Both field trees are shared with the source, so a change made to a tree through either
		// object is seen by both.
		fields = options.fields;
		oldFields = options.oldFields;
		noArrays = options.noArrays;
		noNestedFields = options.noNestedFields;
		// Arrays get new containers of the same length, so replacing an element in the copy leaves
		// the source untouched, while null stays null.
		skipFields = options.skipFields != null ? Arrays.copyOf(options.skipFields, options.skipFields.length) : null;
		ignoredFields = options.ignoredFields != null ? Arrays.copyOf(options.ignoredFields, options.ignoredFields.length) : null;
		conversionTypes = options.conversionTypes != null ? Arrays.copyOf(options.conversionTypes, options.conversionTypes.length) : null;
		noHeader = options.noHeader;
		skipLines = options.skipLines;
		// Header lists are copied into new ArrayLists, but their elements are shared with the
		// source.
		csvHeaders = options.csvHeaders != null ? new ArrayList<>(options.csvHeaders) : null;
		overwriteHeaders = options.overwriteHeaders != null ? new ArrayList<>(options.overwriteHeaders) : null;
		parseError = options.parseError;
		trimLeadingSpaces = options.trimLeadingSpaces;
		trimTrailingSpaces = options.trimTrailingSpaces;
		unixLineFeed = options.unixLineFeed;
		csvPreset = options.csvPreset;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		boolean fieldEqual = true;
		// Both trees null counts as equal and one null as unequal; otherwise top-level children
		// are compared pairwise with matches, so children [a, b] against [b, a] are unequal even
		// though they hold the same entries.
		if (fields != null) {
			if (((CsvOptions) o).fields == null) {
				fieldEqual = false;
			} else {
				List<FieldTree> thisChildren = fields.getChildren();
				List<FieldTree> thatChildren = ((CsvOptions) o).fields.getChildren();
				if (thisChildren.size() == thatChildren.size()) {
					for (int i = 0; i < thisChildren.size(); i++) {
						if (!thisChildren.get(i).matches(thatChildren.get(i))) {
							fieldEqual = false;
							break;
						}
					}
				} else {
					fieldEqual = false;
				}
			}
		} else if (((CsvOptions) o).fields != null) {
			fieldEqual = false;
		}
		CsvOptions that = (CsvOptions) o;
		// csvPreset is compared by calling equals on this object's value, so it must be non-null
		// here; arrays are compared element by element through Arrays.equals.
		return delimiter == that.delimiter && encapsulator == that.encapsulator && escapeControlChars == that.escapeControlChars && exportNullFieldsAsEmptyStrings == that.exportNullFieldsAsEmptyStrings && addColHeaders == that.addColHeaders && noArrays == that.noArrays && noNestedFields == that.noNestedFields && noHeader == that.noHeader && skipLines == that.skipLines && parseError == that.parseError && Objects.equals(trimLeadingSpaces, that.trimLeadingSpaces) && Objects.equals(trimTrailingSpaces, that.trimTrailingSpaces) && unixLineFeed == that.unixLineFeed && csvPreset.equals(that.csvPreset) && emptyFieldImportStrategy == that.emptyFieldImportStrategy && fieldEqual && Arrays.equals(skipFields, that.skipFields) && Arrays.equals(ignoredFields, that.ignoredFields) && Arrays.equals(conversionTypes, that.conversionTypes) && Objects.equals(csvHeaders, that.csvHeaders) && Objects.equals(overwriteHeaders, that.overwriteHeaders);
	}

	@Override
	public int hashCode() {
		// Scalars, the field tree and both header lists are combined with Objects.hash; arrays are
		// left out here because their identity hash would differ for equal contents.
		int result = Objects.hash(emptyFieldImportStrategy, delimiter, encapsulator, escapeControlChars, exportNullFieldsAsEmptyStrings, addColHeaders, fields, noArrays, noNestedFields, noHeader, skipLines, csvHeaders, overwriteHeaders, parseError, trimLeadingSpaces, trimTrailingSpaces, unixLineFeed, csvPreset);
		// Each array's content hash is folded in with the usual multiplier of 31, so arrays with
		// equal elements hash alike.
		result = 31 * result + Arrays.hashCode(skipFields);
		result = 31 * result + Arrays.hashCode(ignoredFields);
		result = 31 * result + Arrays.hashCode(conversionTypes);
		return result;
	}

	/**
	 * Scope name for every key that is read from or written to the property store.
	 */
	private static final String SECTION_NAME = "CsvOptions";
	public static final String SEPARATOR = "_";
	/**
	 * Default strategy, and also the fallback when a stored ordinal cannot be used.
	 */
	public EmptyFieldImportStrategy emptyFieldImportStrategy = EmptyFieldImportStrategy.MAKE_NULL;
	public char delimiter = ',';
	/**
	 * Boxed, so unlike the delimiter it can hold null, for example when a map passed to fromMap
	 * has a null encapsulator entry.
	 */
	public Character encapsulator = '"';
	public boolean escapeControlChars = false;
	public boolean exportNullFieldsAsEmptyStrings = true;
	public boolean addColHeaders = true;
	public FieldTree fields;
	public FieldTree oldFields;
	public boolean noArrays = false;
	public boolean noNestedFields = false;
	/**
	 * Per-column flag arrays; null means not set, and toMap then leaves their keys out.
	 */
	public Boolean[] skipFields;
	public Boolean[] ignoredFields;
	public ConversionType[] conversionTypes;
	public boolean noHeader = false;
	/**
	 * Number of leading input lines to skip; it is carried in maps only, never in the property
	 * store.
	 */
	public int skipLines = 0;
	public List csvHeaders = null;
	public List overwriteHeaders = null;
	public boolean parseError = false;
	public boolean trimLeadingSpaces = false;
	public boolean trimTrailingSpaces = false;
	/**
	 * Defaults to LF line endings on every platform except Windows.
	 */
	public boolean unixLineFeed = !OperatingSystem.isWindows();

	public String csvPreset = "Default";

	public ExportFormat getFormatType() {
		return ExportFormat.CSV;
	}

	/**
	 * Writes the same keys the property-store constructor reads. The strategy is written as its
	 * ordinal, so reordering the enum constants changes what previously stored numbers mean.
	 */
	public void writeSettings(PropertyStore props) {
		PropertyStore csvProps = props.scope(CsvOptions.SECTION_NAME);
		csvProps.putValue("emptyFieldImportStrategy", emptyFieldImportStrategy.ordinal());
		csvProps.putValue("delimiter", delimiter);
		csvProps.putValue("encapsulator", encapsulator);
		csvProps.putValue("isEscapeControlChars", escapeControlChars);
		csvProps.putValue("exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings);
		csvProps.putValue("isAddColHeaders", addColHeaders);
		csvProps.putValue("noArrays", noArrays);
		csvProps.putValue("noNestedFields", noNestedFields);
		csvProps.putValue("noHeader", noHeader);
		csvProps.putValue("parseError", parseError);
		csvProps.putValue("trimLeadingSpaces", trimLeadingSpaces);
		csvProps.putValue("trimTrailingSpaces", trimTrailingSpaces);
		csvProps.putValue("isUnixLF", unixLineFeed);
		// The preset is written with putRaw, while every other setting uses putValue; the
		// constructor reads it back with getProperty.
		csvProps.putRaw("csvPreset", csvPreset);

	}

	public String getSettingsSummary() {
		// The result starts with a newline and puts each setting on its own tab-indented line. The
		// delimiter is Java-escaped, so a tab delimiter prints as \t, and the array and nesting
		// flags are inverted, so noArrays=false prints Detect arrays: true.
		return String.format("\n\tDelimiter: %s\n" +
						"\tEncapsulator: %c\n" +
						"\tUnescape control characters: %b\n" +
						"\tHandle empty fields: %s\n" +
						"\tDetect arrays: %b\n" +
						"\tInfer document structure: %b\n" +
						"\tTrim leading spaces: %b\n" +
						"\tTrim trailing spaces: %b\n" +
						"\tSkip first <n> lines: %d",
				StringEscapeUtils.escapeJava(Character.toString(delimiter)), encapsulator, escapeControlChars,
				emptyFieldImportStrategy.getDescription(),!noArrays, !noNestedFields,
				trimLeadingSpaces, trimTrailingSpaces, skipLines);
	}

	/**
	 * Builds a plain map using the same key names as the property store. The strategy is stored by
	 * name rather than by ordinal, field trees go through their own toMap, and optional values are
	 * left out when they are null.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("emptyFieldImportStrategy", emptyFieldImportStrategy.name());
		map.put("delimiter", delimiter);
		map.put("encapsulator", encapsulator);
		map.put("isEscapeControlChars", escapeControlChars);
		map.put("exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings);
		map.put("isAddColHeaders", addColHeaders);
		if (fields != null) {
			map.put("fields", fields.toMap());
		}
		if (oldFields != null) {
			map.put("oldFields", oldFields.toMap());
		}
		map.put("noArrays", noArrays);
		map.put("noNestedFields", noNestedFields);
		if (skipFields != null) {
			map.put("skipFields", skipFields);
		}
		if (ignoredFields != null) {
			map.put("ignoredFields", ignoredFields);
		}
		if (conversionTypes != null) {
			List conversionTypesList = new ArrayList();
			// Conversion types are stored as constant names and null elements are dropped, so a
			// three-element array with one null element comes back from fromMap as a two-element
			// array.
			for (ConversionType conversionType : conversionTypes) {
				if (conversionType != null) {
					conversionTypesList.add(conversionType.name());
				}
			}
			map.put("conversionTypes", conversionTypesList);
		}
		map.put("noHeader", noHeader);
		map.put("skipLines", skipLines);
		if (csvHeaders != null) {
			map.put("csvHeaders", csvHeaders);
		}
		if (overwriteHeaders != null) {
			map.put("overwriteHeaders", overwriteHeaders);
		}
		map.put("parseError", parseError);
		map.put("trimLeadingSpaces", trimLeadingSpaces);
		map.put("trimTrailingSpaces", trimTrailingSpaces);
		map.put("isUnixLF", unixLineFeed);
		map.put("csvPreset", csvPreset);
		return map;
	}

	/**
	 * Rebuilds options from a map shaped like the output of toMap. Required scalar keys must be
	 * present with the matching boxed types, since unboxing a missing entry throws
	 * NullPointerException, while optional keys such as skipFields or csvHeaders simply become
	 * null.
	 */
	public static CsvOptions fromMap(Map map) {
		// The strategy is looked up by constant name, so a missing or unknown name makes valueOf
		// throw.
		EmptyFieldImportStrategy emptyFieldImportStrategy = EmptyFieldImportStrategy.valueOf((String) map.get("emptyFieldImportStrategy"));
		char delimiter = (char) map.get("delimiter");
		Character encapsulator = (Character) map.get("encapsulator");
		boolean escapeControlChars = (boolean) map.get("isEscapeControlChars");
		boolean exportNullFieldsAsEmptyStrings = (boolean) map.get("exportNullFieldsAsEmptyStrings");
		boolean addColHeaders = (boolean) map.get("isAddColHeaders");
		FieldTree oldFields = null;
		// A selectedFields list takes precedence over oldFields: each path becomes a checked,
		// non-custom tree entry inside a synthetic CSVFieldTreeEntry map. For example,
		// selectedFields [a, b.c] yields two entries, with paths a and b.c.
		if(map.containsKey("selectedFields")){
			List<String> selectedFields = (List)map.get("selectedFields");
			Map csvFieldTree = new HashMap();
			csvFieldTree.put("type", "CSVFieldTreeEntry");
			List treeEntries = new ArrayList();
			for(String path:selectedFields){
				Map treeEntryMap = new HashMap();
				treeEntryMap.put("path",path);
				treeEntryMap.put("isChecked",true);
				treeEntryMap.put("isCustom",false);
				treeEntries.add(treeEntryMap);
			}
			csvFieldTree.put("treeEntries",treeEntries);
			oldFields = FieldTree.fromMap(csvFieldTree);
		}else if (map.containsKey("oldFields")) {
			oldFields = FieldTree.fromMap((Map) map.get("oldFields"));
		}
		FieldTree fields = null;
		if (map.containsKey("fields")) {
			fields = FieldTree.fromMap((Map) map.get("fields"));
		}
		boolean noArrays = (boolean) map.get("noArrays");
		boolean noNestedFields = (boolean) map.get("noNestedFields");
		Boolean[] skipFields = (Boolean[]) map.get("skipFields");
		Boolean[] ignoredFields = (Boolean[]) map.get("ignoredFields");
		List<String> conversionTypeList = (List<String>) map.get("conversionTypes");
		ConversionType[] conversionTypes = null;
		if (conversionTypeList != null) {
			// Each stored name is turned back into its constant, and an unknown name makes valueOf
			// throw.
			conversionTypes = conversionTypeList.stream().map(ConversionType::valueOf).toArray(ConversionType[]::new);
		}
		boolean noHeader = (boolean) map.get("noHeader");
		int skipLines = (int) map.get("skipLines");
		List csvHeaders = (List) map.get("csvHeaders");
		List overwriteHeaders = (List) map.get("overwriteHeaders");
		boolean parseError = (boolean) map.get("parseError");
		boolean trimLeadingSpaces = (boolean) map.get("trimLeadingSpaces");
		boolean trimTrailingSpaces = (boolean) map.get("trimTrailingSpaces");
		boolean unixLineFeed = (boolean) map.get("isUnixLF");
		String csvPreset = (String) map.get("csvPreset");

		// Every value is read into a local first, so a bad entry throws before any CsvOptions is
		// created; all fields are then assigned, leaving no default behind.
		CsvOptions options = new CsvOptions();
		options.emptyFieldImportStrategy = emptyFieldImportStrategy;
		options.delimiter = delimiter;
		options.encapsulator = encapsulator;
		options.escapeControlChars = escapeControlChars;
		options.exportNullFieldsAsEmptyStrings = exportNullFieldsAsEmptyStrings;
		options.addColHeaders = addColHeaders;
		options.fields = fields;
		options.oldFields = oldFields;
		options.noArrays = noArrays;
		options.noNestedFields = noNestedFields;
		options.skipFields = skipFields;
		options.ignoredFields = ignoredFields;
		options.conversionTypes = conversionTypes;
		options.noHeader = noHeader;
		options.skipLines = skipLines;
		options.csvHeaders = csvHeaders;
		options.overwriteHeaders = overwriteHeaders;
		options.parseError = parseError;
		options.trimLeadingSpaces = trimLeadingSpaces;
		options.trimTrailingSpaces = trimTrailingSpaces;
		options.unixLineFeed = unixLineFeed;
		options.csvPreset = csvPreset;

		return options;
	}
}
