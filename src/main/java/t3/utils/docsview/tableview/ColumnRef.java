package t3.utils.docsview.tableview;

import java.util.List;
import java.util.Objects;

/**
 * A column of the documents table: the field path it shows.
 */
public class ColumnRef {

	private final List<String> segments;

	public ColumnRef(List<String> segments) {
		this.segments = List.copyOf(segments);
	}

	/**
	 * The field path with its segments joined by the separator; a null separator joins with ".".
	 */
	public String getPath(String separator) {
		return String.join(separator == null ? "." : separator, segments);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColumnRef && segments.equals(((ColumnRef) obj).segments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(segments);
	}
}
