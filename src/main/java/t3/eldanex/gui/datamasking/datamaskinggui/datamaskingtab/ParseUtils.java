package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * The host of the data masking actions: the masking unit it edits.
 */
public interface ParseUtils {

	/**
	 * The unit that every action reads and changes.
	 */
	DataMaskingUnit getUnit();

	/** The same as {@link #getUnit()}. */
	default DataMaskingUnit getModel() {
		return getUnit();
	}
}
