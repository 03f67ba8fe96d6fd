/*
 * Holds the settings of one comparison between a source and a target collection config, and
 * converts them to and from nested maps. toMap writes a version-2 map with every key. fromMap
 * reads maps leniently and fills in defaults for absent settings, while fromMapRequired rejects
 * maps that lack most keys. copy chains toMap into fromMapRequired. The three constructors chain
 * so that the shortest sets the defaults and each longer one overrides some of them.
 * getMatchFields switches between the shared _id list in ju and the explicit list in jA depending
 * on jz, and the text getters render the field lists for display.
 */
package app.comparison;

import com.google.common.collect.Sets;
import com.thoughtworks.xstream.XStream;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.maps.MapFieldChecker;
import t3.utils.json.Escapers;

public class ComparisonConfigData {
	// field names are looked up by name in registerConverters
	private static final int jt = 2; // format version written by toMap
	public static final FieldList ju; // match fields used when matching on _id
	public static final int jv = 1000; // default batch size
	public static final double jw = 0.000001; // default float comparison tolerance
	static {
		// ju holds a single _id rule with MatchType N_A. getMatchFields returns this very object
		// when jz is set, and fromMap copies it as the default match list.
		ju = new FieldList();
		ju.add(new FieldRule("_id", MatchType.N_A));
	}


	private final DiffInput jx, jy; // source and target collection configs
	private boolean jz; // match on _id
	private final FieldList jA; // explicit match fields
	private CompareMode jB;
	private final FieldList jC; // comparison fields
	private final FieldList jD; // ignored fields
	private int jE; // batch size
	private boolean jF, jG; // numbers equal, compare floats with tolerance
	private double jH; // float comparison tolerance
	private boolean jI; // treat null as missing

	public ComparisonConfigData(
			DiffInput sourceConfig,
			DiffInput targetConfig,
			boolean matchOnId,
			FieldList matchFields,
			CompareMode compareMode,
			FieldList comparisonFields,
			FieldList ignoredFields
	) {
		this.jx = sourceConfig;
		this.jy = targetConfig;
		this.jz = matchOnId;
		// A null list becomes an empty one, so jA, jC and jD are never null after construction.
		// The setters refill these same objects rather than replacing them.
		this.jA = matchFields != null ? matchFields : new FieldList();
		this.jB = compareMode;
		this.jC = comparisonFields != null ? comparisonFields : new FieldList();
		this.jD = ignoredFields != null ? ignoredFields : new FieldList();
		// Batch size starts at jv (1000), numbersEqual at false and treatNullAsMissing at true. jG
		// and jH are not assigned here, so they keep the Java defaults false and 0.0 rather than
		// the jw tolerance.
		this.jE = jv;
		this.jF = false;
		this.jI = true;

	}

	public ComparisonConfigData(
			DiffInput sourceConfig,
			DiffInput targetConfig,
			boolean matchOnId,
			FieldList matchFields,
			CompareMode compareMode,
			FieldList comparisonFields,
			FieldList ignoredFields,
			int batchSize,
			boolean numbersEqual,
			boolean compareFloatsWithTolerance,
			double floatComparisonTolerance
	) {
		// The base constructor runs first, so its defaults are set and then overwritten by the
		// four explicit settings.
		this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
		this.jE = batchSize;
		this.jF = numbersEqual;
		this.jG = compareFloatsWithTolerance;
		this.jH = floatComparisonTolerance;
	}

	public ComparisonConfigData(
			DiffInput sourceConfig, DiffInput targetConfig,
			boolean matchOnId,
			FieldList matchFields,
			CompareMode compareMode,
			FieldList comparisonFields,
			FieldList ignoredFields,
			int batchSize,
			boolean numbersEqual,
			boolean compareFloatsWithTolerance,
			double floatComparisonTolerance,
			boolean treatNullAsMissing) {
		// Chains through the eleven-argument constructor, then overrides only the null-handling
		// flag that the base constructor set to true.
		this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields,
				batchSize, numbersEqual, compareFloatsWithTolerance, floatComparisonTolerance);
		this.jI = treatNullAsMissing;
	}

	/**
	 * Returns a copy of this comparison config
	 */
	public ComparisonConfigData copy() {
		// Round-trips through toMap and fromMapRequired, so the copy gets newly built FieldList
		// and FieldRule objects instead of sharing this object's lists. toMap writes all twelve
		// keys that fromMapRequired checks for.
		return fromMapRequired(toMap());
	}

	/**
	 * This loader is lenient about optional keys. Only VERSION and the two collection configs are
	 * required, and a missing or unparseable setting falls back to its default. A version other
	 * than 1 or 2 loads no field lists or settings at all.
	 */
	public static ComparisonConfigData fromMap(Map map, UUID sourceUuid, UUID targetUuid) throws IllegalStateException {
		{
			// check fields
			Set missing = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig");
			// getMissingKeys yields whichever of the three names the map lacks, and any left over
			// aborts the load with those names in the message.
			missing = MapFieldChecker.getMissingKeys(missing, map);
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Comparison config has missing fields: " + missing);
			}
		}
		// The version must be stored as an Integer, since the cast unboxes it.
		int version = (int) map.get("VERSION");
		FieldList matchFields = null;
		FieldList comparisonFields = null;
		FieldList ignoredFields = null;
		String batchSizeString = null;
		String numbersEqualString = null;
		String compareFloatsWithToleranceString = null;
		String floatComparisonToleranceString = null;
		boolean treatNullAsMissing = true;
		// Only versions 1 and 2 (jt) read the field lists and string settings. For any other
		// version they stay null and every default below applies.
		if (version == 1 || version == jt) {
			matchFields = FieldList.fromMapList((List) map.get("matchFields"));
			comparisonFields = FieldList.fromMapList((List) map.get("comparisonFields"));
			ignoredFields = FieldList.fromMapList((List) map.get("ignoredFields"));
			batchSizeString = (String) map.get("batchSize");
			numbersEqualString = (String) map.get("numbersEqual");
			compareFloatsWithToleranceString = (String) map.get("compareFloatsWithTolerance");
			floatComparisonToleranceString = (String) map.get("floatComparisonTolerance");
		}

		// check for empty values
		if (matchFields == null) {
			// The default match list is a copy of ju with new FieldRule objects, so later edits to
			// it leave ju untouched.
			matchFields = new FieldList(ju);
		}
		if (comparisonFields == null) {
			comparisonFields = new FieldList();
		}
		if (ignoredFields == null) {
			ignoredFields = new FieldList();
		}
		int batchSize;
		// Batch size falls back to jv when absent or unparsable; for example, "abc" yields 1000
		// while "250" yields 250.
		if (batchSizeString == null) {
			batchSize = jv;
		} else {
			try {
				batchSize = Integer.parseInt(batchSizeString);
			} catch (NumberFormatException e) {
				batchSize = jv;
			}
		}
		final boolean numbersEqual;
		if (numbersEqualString == null) {
			numbersEqual = false;
		} else {
			// Only the exact string "true" turns the flag on; "TRUE" or "yes" read as false.
			numbersEqual = numbersEqualString.equals("true");
		}
		final boolean compareFloatsWithTolerance;
		if (compareFloatsWithToleranceString == null) {
			compareFloatsWithTolerance = false;
		} else {
			compareFloatsWithTolerance = compareFloatsWithToleranceString.equals("true");
		}
		double floatComparisonTolerance;
		if (floatComparisonToleranceString == null) {
			// Tolerance falls back to jw when absent or unparsable; for example, "1e-4" parses to
			// 0.0001.
			floatComparisonTolerance = jw;
		} else {
			try {
				floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceString);
			} catch (NumberFormatException e) {
				floatComparisonTolerance = jw;
			}
		}

		// Unlike the other settings, this flag is read for every version and is stored as a
		// Boolean, not a string.
		if(map.get("treatNullAsMissing") != null) {
			treatNullAsMissing = (boolean) map.get("treatNullAsMissing");
		}

		// matchOnId defaults to true when its key is absent. The collection configs are built with
		// the UUIDs passed in, and compareMode is parsed from its string form by
		// CompareMode.fromString.
		return new ComparisonConfigData(
				DiffInput.fromMap((Map) map.get("sourceCollectionConfig"), sourceUuid),
				DiffInput.fromMap((Map) map.get("targetCollectionConfig"), targetUuid),
				map.containsKey("matchOnId") ? (boolean) map.get("matchOnId") : true,
				matchFields,
				CompareMode.fromString((String) map.get("compareMode")),
				comparisonFields,
				ignoredFields,
				batchSize,
				numbersEqual,
				compareFloatsWithTolerance,
				floatComparisonTolerance,
				treatNullAsMissing
		);

	}

	/**
	 * Strict counterpart of fromMap, used by copy. It insists on twelve keys, takes no UUIDs and
	 * reads every field list without a version check. Batch size and tolerance still fall back to
	 * jv and jw when their strings do not parse.
	 */
	public static ComparisonConfigData fromMapRequired(Map map) throws IllegalStateException {
		{
			// check fields
			Set missing = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig", "matchOnId",
					"matchFields", "compareMode", "comparisonFields", "ignoredFields", "batchSize", "numbersEqual",
					"compareFloatsWithTolerance", "treatNullAsMissing");
			missing = MapFieldChecker.getMissingKeys(missing, map);
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Comparison config has missing fields: " + missing);
			}
		}
		FieldList matchFields = FieldList.fromMapList((List) map.get("matchFields"));
		FieldList comparisonFields = FieldList.fromMapList((List) map.get("comparisonFields"));
		FieldList ignoredFields = FieldList.fromMapList((List) map.get("ignoredFields"));
		String batchSizeString = (String) map.get("batchSize");
		// toMap writes these flags as the strings "true" and "false", so equals on the stored
		// object yields the flag.
		final boolean numbersEqual = map.get("numbersEqual").equals("true");
		final boolean compareFloatsWithTolerance = map.get("compareFloatsWithTolerance").equals("true");
		String floatComparisonToleranceString = (String) map.get("floatComparisonTolerance");
		// treatNullAsMissing is stored as a Boolean rather than a string, so it is cast directly.
		boolean treatNullAsMissing = (boolean) map.get("treatNullAsMissing");

		int batchSize;
		try {
			batchSize = Integer.parseInt(batchSizeString);
		} catch (NumberFormatException e) {
			batchSize = jv;
		}
		double floatComparisonTolerance;
		try {
			floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceString);
		} catch (NumberFormatException e) {
			floatComparisonTolerance = jw;
		}

		return new ComparisonConfigData(
				DiffInput.fromMapRequired((Map) map.get("sourceCollectionConfig")),
				DiffInput.fromMapRequired((Map) map.get("targetCollectionConfig")),
				(boolean) map.get("matchOnId"),
				matchFields,
				CompareMode.fromString((String) map.get("compareMode")),
				comparisonFields,
				ignoredFields,
				batchSize,
				numbersEqual,
				compareFloatsWithTolerance,
				floatComparisonTolerance,
				treatNullAsMissing
		);

	}

	/**
	 * Writes the settings in a fixed key order under version jt (2). Batch size, tolerance and the
	 * two number flags go in as strings, and matchOnId and treatNullAsMissing as Booleans. For
	 * example, batch size 500 becomes "500" and tolerance 0.000001 becomes "1.0E-6", which
	 * Double.parseDouble reads back unchanged.
	 */
	public Map toMap() {
		Map map = new LinkedHashMap();

		map.put("VERSION", jt);
		map.put("sourceCollectionConfig", jx.toMap());
		map.put("targetCollectionConfig", jy.toMap());
		map.put("matchOnId", jz);
		map.put("matchFields", jA.toMapList());
		// compareMode is stored in its toString form, which both loaders pass to
		// CompareMode.fromString.
		map.put("compareMode", jB.toString());
		map.put("comparisonFields", jC.toMapList());
		map.put("ignoredFields", jD.toMapList());
		map.put("batchSize", "" + jE);
		map.put("numbersEqual", jF ? "true" : "false");
		map.put("compareFloatsWithTolerance", jG ? "true" : "false");
		map.put("floatComparisonTolerance", "" + jH);
		map.put("treatNullAsMissing", jI);

		return map;
	}

	public DiffInput getSourceConfig() {
		return jx;
	}

	public DiffInput getTargetConfig() {
		return jy;
	}

	public boolean isMatchOnId() {
		return jz;
	}

	public void setMatchOnId(boolean b) {
		this.jz = b;
	}

	public FieldList getMatchFields() {
		// When matching on _id, the shared static ju is returned instead of jA, so changes made
		// through the returned list reach every config.
		if (jz) {
			return ju;
		}
		return jA;
	}

	public FieldList getExplicitMatchFields() {
		return jA;
	}

	/**
	 * Joins the escaped names of the active match fields with ", ". With jz set this gives the
	 * escaped form of _id, and an empty list gives an empty string.
	 */
	public String getMatchFieldsText() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (FieldRule fr : (Iterable<FieldRule>) getMatchFields()) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(Escapers.FIELD_NAME_ESCAPER.escape(fr.fieldName));
			first = false;
		}
		return sb.toString();
	}

	public void setMatchFields(FieldList fl) {
		// The list is refilled in place, so callers holding jA see the change. Passing jA itself
		// empties it, because the clear runs before the copy loop.
		jA.clear();
		for (FieldRule fr : (Iterable<FieldRule>) fl) {
			jA.add(fr);
		}
	}

	public CompareMode getCompareMode() {
		return jB;
	}

	public void setCompareMode(CompareMode compareMode) {
		this.jB = compareMode;
	}

	public FieldList getComparisonFields() {
		return jC;
	}

	public String getComparisonFieldsText() {
		// ALL_FIELDS shows a fixed label, SPECIFIC_FIELDS lists jC, and any other mode lists the
		// ignored fields in jD after a prefix. For example, jD = [a as ANY_OCCURRENCE, b] gives
		// "All fields, except: a (any), b".
		if (getCompareMode() == CompareMode.ALL_FIELDS) {
			return "All Fields";
		}

		StringBuilder sb = new StringBuilder();
		FieldList list;
		if (jB == CompareMode.SPECIFIC_FIELDS) {
			list = this.jC;
		} else {
			list = this.jD;
			sb.append("All fields, except: ");
		}
		boolean first = true;
		for (FieldRule fr : (Iterable<FieldRule>) list) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(Escapers.FIELD_NAME_ESCAPER.escape(fr.fieldName));
			if (fr.jZ == MatchType.ANY_OCCURRENCE) {
				sb.append(" (any)");
			}
			first = false;
		}
		return sb.toString();
	}

	public void setComparisonFields(FieldList fl) {
		// Refilled in place like setMatchFields, holding the FieldRule objects of fl rather than
		// copies.
		jC.clear();
		for (FieldRule fr : (Iterable<FieldRule>) fl) {
			jC.add(fr);
		}
	}

	public FieldList getIgnoredFields() {
		return jD;
	}

	public void setIgnoredFields(FieldList fl) {
		// Refilled in place, holding the same FieldRule objects as fl.
		jD.clear();
		for (FieldRule fr : (Iterable<FieldRule>) fl) {
			jD.add(fr);
		}
	}

	public int getBatchSize() {
		return jE;
	}

	public void setBatchSize(int batchSize) {
		this.jE = batchSize;
	}

	public boolean isNumbersEqual() {
		return jF;
	}

	public void setNumbersEqual(boolean numbersEqual) {
		this.jF = numbersEqual;
	}

	public boolean isCompareFloatsWithTolerance() {
		return jG;
	}

	public void setCompareFloatsWithTolerance(boolean compareFloatsWithTolerance) {
		this.jG = compareFloatsWithTolerance;
	}

	public double getFloatComparisonTolerance() {
		return jH;
	}

	public void setFloatComparisonTolerance(double floatComparisonTolerance) {
		this.jH = floatComparisonTolerance;
	}

	public void setTreatNullAsMissing(boolean treatNullAsMissing) {
		this.jI = treatNullAsMissing;
	}

	public boolean isTreatNullAsMissing() {
		return jI;
	}

	public boolean isValid() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ComparisonConfigData that = (ComparisonConfigData) o;

		// Only the source and target configs, compare mode, the three field lists (compared
		// element by element in order), batch size and numbersEqual take part; jz, jG, jH and jI
		// do not.
		if (!Objects.equals(jx, that.jx)) return false;
		if (!Objects.equals(jy, that.jy)) return false;

		if (jB != that.jB) return false;
		if (jA == null) {
			return that.jA == null;
		} else if (that.jA == null) {
			return false;
		}
		if (jA.size() != that.jA.size()) {
			return false;
		}
		for (int i = 0; i < jA.size(); i++) {
			if (!jA.get(i).equals(that.jA.get(i))) {
				return false;
			}
		}
		if (jC == null) {
			return that.jC == null;
		} else if (that.jC == null) {
			return false;
		}
		if (jC.size() != that.jC.size()) {
			return false;
		}
		for (int i = 0; i < jC.size(); i++) {
			if (!jC.get(i).equals(that.jC.get(i))) {
				return false;
			}
		}
		if (jD == null) {
			return that.jD == null;
		} else if (that.jD == null) {
			return false;
		}
		if (jD.size() != that.jD.size()) {
			return false;
		}
		for (int i = 0; i < jD.size(); i++) {
			if (!jD.get(i).equals(that.jD.get(i))) {
				return false;
			}
		}
		if (this.jE != that.jE) {
			return false;
		}
		if (this.jF != that.jF) {
			return false;
		}
		return true;

	}

	@Override
	public int hashCode() {
		// Folds the same fields as equals using the multiply-by-31 scheme, so equal configs get
		// equal hash codes. Rules are combined in list order, so reordering a list changes the
		// result.
		int result = (jx != null ? jx.hashCode() : 0);
		result = 31 * result + (jy != null ? jy.hashCode() : 0);

		result = 31 * result + jB.hashCode();
		for (FieldRule obj : (Iterable<FieldRule>) jA) {
			result = 31 * result + (obj != null ? obj.hashCode() : 0);
		}
		for (FieldRule obj : (Iterable<FieldRule>) jC) {
			result = 31 * result + (obj != null ? obj.hashCode() : 0);
		}
		for (FieldRule obj : (Iterable<FieldRule>) jD) {
			result = 31 * result + (obj != null ? obj.hashCode() : 0);
		}
		result = 31 * result + jE;
		result = 31 * result + (jF ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		// Only the two collection configs appear in the text.
		return "ComparisonConfigData{" +
				"sourceCollectionConfig=" + jx +
				", targetCollectionConfig=" + jy +
				"}";
	}

	/**
	 * XStream aliases
	 */
	public static void registerConverters(XStream xStream) {
		// Each alias looks up a field by its declared name, so renaming a field throws
		// NoSuchFieldException. The single catch then logs it and skips every alias after the
		// failing one.
		try {
			xStream.aliasField("dM", ComparisonConfigData.class,
					ComparisonConfigData.class.getDeclaredField("jt").getName());
			xStream.aliasField("dN", ComparisonConfigData.class,
					ComparisonConfigData.class.getDeclaredField("ju").getName());
			xStream.aliasField("dO", ComparisonConfigData.class,
					ComparisonConfigData.class.getDeclaredField("jv").getName());
			xStream.aliasField("dP", ComparisonConfigData.class,
					ComparisonConfigData.class.getDeclaredField("jw").getName());

			xStream.aliasField("dQ", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jx").getName());
			xStream.aliasField("dR", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jy").getName());
			xStream.aliasField("dS", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jz").getName());
			xStream.aliasField("dT", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jA").getName());
			xStream.aliasField("dU", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jB").getName());
			xStream.aliasField("dV", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jC").getName());
			xStream.aliasField("dW", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jD").getName());
			xStream.aliasField("dX", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jE").getName());
			xStream.aliasField("dY", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jF").getName());
			xStream.aliasField("dZ", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jG").getName());
			xStream.aliasField("ea", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jH").getName());
			xStream.aliasField("eb", ComparisonConfigData.class, ComparisonConfigData.class.
					getDeclaredField("jI").getName());
		} catch (NoSuchFieldException e) {
			Logger.error(e, "Field not found");
		}

	}
}
