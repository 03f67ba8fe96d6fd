package t3.utils.export.fieldselect;

import t3.utils.export.listener.ExportPanelListener;

/**
 * Forwards next and back events to the field selection panel.
 *
 */
class ExportPanelListenerAdapter implements ExportPanelListener {
	final FieldSelectionPanel owner;

	ExportPanelListenerAdapter(FieldSelectionPanel owner) {
		this.owner = owner;
	}

	/**
	 * Wizard navigation events go straight to the panel with no checks of their own.
	 */
	@Override
	public void onNext() {
		owner.goNext();
	}

	@Override
	public void onBack() {
		owner.goBack();
	}

}
