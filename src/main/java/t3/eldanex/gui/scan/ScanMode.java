package t3.eldanex.gui.scan;

/**
 * How the documents of a source are scanned for their fields.
 */
public enum ScanMode {
	/**
	 * The mode that ScanOptionsModel forces when a source allows no scan.
	 */
	DO_NOT_SCAN("Do not scan"),
	SCAN_SAMPLE("Scan the first documents"),
	FULL_SCAN("Scan all documents");

	private final String text;

	ScanMode(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
