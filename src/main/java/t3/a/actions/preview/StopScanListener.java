/*
 * Handles the Stop button: it runs every stop listener, cancels the scan task if it is still
 * active, returns the panel to its empty view and stops the spinner.
 */
package t3.a.actions.preview;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopScanListener extends SelectionAdapter
{
    final ScanPanel panel;

    StopScanListener( ScanPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // Stop listeners run before cancellation, so they run while an active task is still
        // active.
        panel.stopListeners.forEach( ( Consumer<Runnable> ) listener -> listener.run() );

        if ( panel.scanTask != null && panel.scanTask.isActive() )
        {
            panel.scanTask.cancel();
        }
        panel.showEmptyView();
        panel.spinner.stop();
    }
}
