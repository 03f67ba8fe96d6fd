/*
 * Turns each edit of a SearchValueComposite's search field into a call to schedule() on a
 * DelayedRunner, so the search runs later rather than inside the edit event.
 */
package t3.utils.gui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import app.utils.DelayedRunner;

class DelayedSearchListener implements ModifyListener {
    private final DelayedRunner delayedTask;
    final SearchValueComposite owner;

    DelayedSearchListener(final SearchValueComposite searchValueComposite) {
        this.owner = searchValueComposite;
        this.delayedTask = new DelayedRunner(() -> {
            // The task runs after the edit that scheduled it. It checks that the composite still
            // exists before calling prepare() and then search() with the field's current text.
            if (!searchValueComposite.isDisposed()) {
                searchValueComposite.prepare();
                searchValueComposite.search(searchValueComposite.searchField.getText(), 1024);
            }

        }, 300L, "SearchValueComposite - search delay");
    }

    @Override
    public void modifyText(final ModifyEvent modifyEvent) {
        this.delayedTask.schedule();
    }
}
