/*
 * Pairs a field name with a MatchType and converts the pair to and from a version-1 map. FieldList
 * builds its entries from these rules and matches paths against them.
 */
package app.comparison;

import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

public class FieldRule {
	// jt and jZ are looked up by name in registerConverters
	public static final int jt = 1; // format version written by toMap
	public String fieldName = "";
	public MatchType jZ = MatchType.ABSOLUTE_PATH; // how fieldName is matched against a path

	public FieldRule(String fieldName, MatchType matchType) {
		this.fieldName = fieldName;
		this.jZ = matchType;
	}

	public FieldRule(FieldRule copy) {
		this.fieldName = copy.fieldName;
		this.jZ = copy.jZ;
	}

	@Override
	public int hashCode() {
		// Hashes the display text of jZ. Each constant has distinct text, so this agrees with
		// equals, which compares the constants themselves.
		return fieldName.hashCode() * 31 + jZ.toString().hashCode();
	}

	@Override
	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (!(_other instanceof FieldRule)) {
			return false;
		}
		FieldRule other = (FieldRule) _other;
		return fieldName.equals(other.fieldName) && jZ.equals(other.jZ);
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("VERSION", jt);
		map.put("fieldName", fieldName);
		// Stores the constant name, for example ANY_OCCURRENCE, which fromMap turns back with
		// valueOf. The display text from toString would not parse there.
		map.put("matchType", jZ.name());
		return map;
	}

	public static FieldRule fromMap(Map map) {
		int version = (int) map.get("VERSION");
		if (version == 1) {
			String fieldName = (String) map.get("fieldName");
			MatchType matchType = MatchType.valueOf((String) map.get("matchType"));
			return new FieldRule(fieldName, matchType);
		}
		// Any version other than 1 yields null rather than an exception.
		return null;
	}

	/**
	 * XStream aliases
	 */
	public static void registerConverters(XStream xStream) {
		try {
			xStream.aliasField("dM", FieldRule.class,
					FieldRule.class.getDeclaredField("jt").getName());
			xStream.aliasField("ex", FieldRule.class,
					FieldRule.class.getDeclaredField("jZ").getName());
		} catch (NoSuchFieldException e) {
			Logger.error(e, "Field not found");
		}

	}
}
