package app.utils.docsview;

import java.util.Objects;

/**
 * A level of the documents table: the top level ("") or an embedded field opened as its own level
 * (its path).
 */
public final class ColumnLevel {

	/**
	 * Path "" marks the top level. Equality and hash go by path alone, so two levels with a null
	 * path are equal.
	 */
	final String path;

	public ColumnLevel(String path) {
		this.path = path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColumnLevel && Objects.equals(path, ((ColumnLevel) obj).path);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(path);
	}
}
