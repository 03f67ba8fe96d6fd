package app.eldanex.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Focus listener that notifies the owner's focus handler when the panel's control gains focus.
 */
class FocusGainListener extends FocusAdapter {
    /**
     * Kept but never read by this listener.
     */
    final DataPanel panel;
    final ViewHost owner;

    FocusGainListener(ViewHost owner, DataPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void focusGained(FocusEvent e) {
        // Forwards every focus gain to the owner's handler; the event and the stored panel are not
        // consulted, so each registration notifies once.
        owner.focusHandler.onFocusGained();
    }
}
