/*
 * A SQL type plus an optional custom string, with copying, a round trip through a map, and value
 * equality over both parts.
 */
package app.veltavio.tosql;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SqlTypeSpec {
	private SqlType sqlType;
	/**
	 * An empty string means there is no custom string. hasCustomString and equals call methods on
	 * it, so a null value would throw NullPointerException.
	 */
	private String customString = "";

	public SqlTypeSpec(SqlType sqlType) {
		this.sqlType = sqlType;
	}
	public SqlTypeSpec(SqlType sqlType, String customString) {
		this(sqlType);
		this.customString = customString;
	}

	public boolean hasCustomString() {
		return !customString.isEmpty();
	}

	public SqlType getSqlType() {
		return sqlType;
	}
	public void setSqlType(SqlType sqlType) {
		this.sqlType = sqlType;
	}

	public String getCustomString() {
		return customString;
	}
	public void setCustomString(String customString) {
		this.customString = customString;
	}
	public void clearCustomString() {
		this.customString = "";
	}

	public SqlTypeSpec copy() {
		return new SqlTypeSpec(sqlType, customString);
	}

	public Map toMap() {
		Map m = new HashMap();
		// The enum name is stored so fromMap can rebuild the type with valueOf; an unknown or
		// missing name there throws.
		m.put("type", sqlType.name());
		m.put("customString", customString);
		return m;
	}

	public static SqlTypeSpec fromMap(Map m) {
		SqlType sqltype = SqlType.valueOf((String)m.get("type"));
		// A map with no customString entry yields null here.
		String customstring = (String)m.get("customString");
		return new SqlTypeSpec(sqltype, customstring);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SqlTypeSpec) {
			SqlTypeSpec other = (SqlTypeSpec)obj;
			return sqlType.equals(other.sqlType) && customString.equals(other.customString);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(sqlType, customString);
	}
}
