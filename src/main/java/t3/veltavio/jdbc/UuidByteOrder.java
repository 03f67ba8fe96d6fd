package t3.veltavio.jdbc;

/**
 * The byte order of UUIDs kept in RAW(16) columns: as the UUID's text reads.
 */
enum UuidByteOrder {
	/**
	 * The only order; Oracle connections are opened with it.
	 */
	STANDARD
}
