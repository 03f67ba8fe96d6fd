package t3.utils.export.listener;

/**
 * Told when the export wizard moves on from a panel's page or back to it.
 */
public interface ExportPanelListener {

	/**
	 * FieldSelectionPanel stores its checks and labels on both calls.
	 */
	void onNext();

	void onBack();
}
