package t3.utils.query;

import java.util.List;

/**
 * The column names of datasets; fails for a dataset that cannot be read.
 */
public interface MetadataSource {

	/**
	 * MetadataProvider fails here for a placeholder dataset.
	 */
	List<String> getColumnNames(ParseFrame dataset) throws Exception;
}
