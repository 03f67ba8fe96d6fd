package t3.eldanex.gui.scan.options;

import t3.eldanex.gui.scan.ScanMode;

/**
 * How to scan a source for its fields (mode and sample size), as its dialog edits it; a scan that
 * the source requires cannot be turned off.
 */
public class ScanOptionsModel {

	public final String title;
	public final boolean showSampleSize;
	public final boolean requiresScan;
	public final boolean allowsScan;
	private ScanMode scanMode = ScanMode.SCAN_SAMPLE;
	private int sampleSize = 1000;

	public ScanOptionsModel() {
		// No previous options, so this starts as SCAN_SAMPLE of 1000 documents, with the scan
		// optional and allowed.
		this("Scan", true, false, true, null);
	}

	/** Starts from the previous options, if any. */
	public ScanOptionsModel(String title, boolean showSampleSize, boolean requiresScan, boolean allowsScan, ScanOptionsModel previous) {
		this.title = title;
		this.showSampleSize = showSampleSize;
		this.requiresScan = requiresScan;
		this.allowsScan = allowsScan;
		if (previous != null) {
			scanMode = previous.scanMode;
			sampleSize = previous.sampleSize;
		}
		// Applied after copying the previous options, so a source that allows no scan overrides a
		// remembered mode.
		if (!allowsScan) {
			scanMode = ScanMode.DO_NOT_SCAN;
		}
	}

	public ScanOptionsModel getScanOptions() {
		return this;
	}

	public ScanMode getScanMode() {
		return scanMode;
	}

	public void setScanMode(ScanMode scanMode) {
		// Asking for DO_NOT_SCAN on a source that requires a scan gives SCAN_SAMPLE instead.
		this.scanMode = requiresScan && scanMode == ScanMode.DO_NOT_SCAN ? ScanMode.SCAN_SAMPLE : scanMode;
	}

	/** The documents a scan reads; all for a full scan. */
	public int getSampleSize() {
		// Integer.MAX_VALUE means no limit; the stored sample size is kept for when the mode goes
		// back to a sample.
		return scanMode == ScanMode.FULL_SCAN ? Integer.MAX_VALUE : sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
}
