/*
 * Runs the stored action on every key release, whichever key it was; the BrowseField owner is kept
 * but not read here.
 */
package t3.utils.gui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseListener extends KeyAdapter {
    final Runnable action;
    final BrowseField owner;

    KeyReleaseListener(final BrowseField owner, final Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    public void keyReleased(final KeyEvent keyEvent) {
        this.action.run();
    }
}
