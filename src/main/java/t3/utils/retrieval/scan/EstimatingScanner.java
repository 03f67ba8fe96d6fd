package t3.utils.retrieval.scan;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.ConvertedDocument;
import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;

/**
 * Same as DocumentScanner, but with a "target yield."
 */
public class EstimatingScanner extends DocumentScanner {

	//A query whose latency exceeds this will ignore the ultimate target:
	private static final int DOC_SIZE_THRESHOLD = 500; //ms, "0.5 second"

	/**
	 * Also the stop point: shouldStop ends the scan once this many documents have been read.
	 */
	private final int targetCount;

	public EstimatingScanner(Connection2 connection, AbstractQuery cursor, ResultCallback callback,
			int targetCount) {
		super(connection, cursor, callback);
		this.targetCount = targetCount;

		int limit = this.targetCount;
		if (limit <= 0) {
			// auto-detect limit:
			limit = this.estimateLimit();
		}
		query.setBatchSize(limit);
	}

	@Override
	protected boolean shouldStop() {
		// Checked before each read, so no more than targetCount documents are read.
		return (docsRead >= targetCount);
	}
	@Override
	protected int estimateLimit() {
		//get stats for the collection
		Pair lookupResponse = connection.getStatistics().getCollectionStats(query.getDatabase(), query.getCollection(), 3000);
		return estimateDocCount(query.getDatabase(), query.getCollection(), lookupResponse, targetCount);
	}

	/**
	 * Returns the estimated number of documents to fetch from the collection.
	 * @param dbname
	 * @param collectionName
	 * @param lookupResponse
	 * @param pageSize
	 * @return
	 */
	public static int estimateDocCount(String dbname, String collectionName, Pair lookupResponse, int pageSize) {

		assert pageSize > 0;

		ConvertedDocument stats = ScanEstimator.toScanStats(lookupResponse);
		if(stats == null)
			return pageSize;

		long colSize = (Long) stats.first;
		int avgDocSize = (Integer) stats.second;
		int latency = (Integer) stats.third;

		if(latency >= DOC_SIZE_THRESHOLD)
			return pageSize; //one page only

		int avgPageSize = pageSize * avgDocSize; //recover what the query might return

		int kbps = ScanEstimator.estimateBandwidth(latency);
		Logger.debug(String.format("statistics for %s.%s: total document count = %d, average document size = %d, page size = %d, bytes per page = %d",
			dbname, collectionName, colSize, avgDocSize, pageSize, avgPageSize));
		double secondsPerPage = (double) avgPageSize / (kbps * 1024.0);
		//how many pages can be fetched within the time left below the threshold

		int pageCount = (int) Math.max(
			(long) Math.floor((DOC_SIZE_THRESHOLD - latency) /
				(secondsPerPage * 1000.0)), 1L); //at least one page
		// Caps the estimated total at 10,000,000 bytes, still keeping at least one page.
		if ((pageCount * avgPageSize) > 10000000)
			pageCount = Math.max(10000000 / avgPageSize, 1);
		Logger.debug(String.format("by our estimate, %d page(s) will yield %d document(s) = %d byte(s) and take %.03f second(s) to fetch",
			pageCount, pageCount * pageSize, pageCount * avgPageSize, pageCount * secondsPerPage));
		return pageCount * pageSize;

	}

}
