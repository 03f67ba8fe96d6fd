package t3.utils.auth;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.ResultsPanelBase;
import t3.utils.support.async.AsyncCallback;

/**
 * Ends a task that works through several users or roles and collects one error text per failed
 * item: the done callback gets the list of error texts (empty when all went well), on the panel's
 * display thread when a panel is given, and not at all once that panel is disposed.
 */
abstract class BatchCallback implements AsyncCallback {

    final ResultsPanelBase panel;
    final List errors;
    final Consumer doneCallback;

    BatchCallback( ResultsPanelBase panel, List errors, Consumer doneCallback ) {
        this.panel = panel;
        this.errors = errors;
        this.doneCallback = doneCallback;
    }

    /**
     * The name of the item the task was working on, or null.
     */
    abstract String currentName();

    @Override
    public void onSuccess() {
        done();
    }

    /**
     * An error outside the per-item handling stops the task; it is added for the current item.
     */
    @Override
    public void onFailure( Throwable error ) {
        String name = currentName();
        // Without a current item, only the message is added.
        errors.add( ( name == null ? "" : name + ": " ) + error.getMessage() );
        done();
    }

    private void done() {
        // Without a panel, the callback runs on the thread that ended the task.
        if ( panel == null ) {
            doneCallback.accept( errors );
        } else if ( !panel.isDisposed() ) {
            panel.getDisplay().asyncExec( () -> {
                // Checked again, because the panel may be disposed before the queued call runs.
                if ( !panel.isDisposed() ) {
                    doneCallback.accept( errors );
                }
            } );
        }
    }
}
