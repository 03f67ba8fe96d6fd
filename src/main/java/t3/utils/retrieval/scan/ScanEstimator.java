/*
 * Helpers that EstimatingScanner uses to size a scan: toScanStats repacks a (stats document,
 * latency in ms) pair as count, average size and latency, and estimateBandwidth maps latency to
 * KB/sec.
 */
package t3.utils.retrieval.scan;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.ConvertedDocument;
import t3.utils.document.BsonEntry;

/**
 * Estimates used to size document scans.
 */
public final class ScanEstimator {

	private ScanEstimator()	{
		// uninstantiable
	}

	public static int estimateBandwidth(long latency) {
		
		// Clamping to 1 keeps log10 finite; the rate is 102400 / latency^(1/1.1), e.g. 102400 at 1
		// ms and about 1556 at 100 ms, and it reaches the floor of 100 near 2048 ms.
		latency = Math.max(latency, 1);
		
		// falls with latency, but never below 100 KB/sec
		long estBandwidth = Math.max(100, (long) Math.round(100 * 1024 * Math.pow(10,  -1 * Math.log10(latency) / 1.1)));
		Logger.debug(String.format("given latency of %d ms, bandwidth estimate is %d KB/sec", latency, estBandwidth));
		return (int) estBandwidth; //value is definitely less than Integer.MAX_VALUE at this point
		
	}
	
	/**
	 * Returns null when the response or its document is missing, when count is absent, non-numeric
	 * or not positive, when avgObjSize is absent, non-numeric, not positive or above 16 MiB, or
	 * when latency is negative.
	 */
	public static ConvertedDocument toScanStats(Pair lookupResponse) {
		if(lookupResponse == null)
			return null;
		@SuppressWarnings("unchecked")
		BsonEntry resp = (BsonEntry) lookupResponse.getFirst();
		if(resp == null)
			return null;
		if((resp.getField("count") == null) || !(resp.getField("count").getValue() instanceof Number))
			return null;
		long count = ((Number) resp.getField("count").getValue()).longValue();
		if(count <= 0)
			return null;
		if((resp.getField("avgObjSize") == null) || !(resp.getField("avgObjSize").getValue() instanceof Number))
			return null;
		long avgObjSize = ((Number) resp.getField("avgObjSize").getValue()).longValue();
		if(avgObjSize <= 0 || avgObjSize > 16777216)
			return null;
		int latency = (int) lookupResponse.getSecond(); //ms
		if(latency < 0)
			return null;
		return new ConvertedDocument(Long.valueOf(count), Integer.valueOf((int) avgObjSize), Integer.valueOf(latency));
	}
}
