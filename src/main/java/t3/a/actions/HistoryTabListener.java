/*
 * Handles clicks on the history button by disabling it, then either showing a notice for shared
 * connections or asking the collection view to open its history tab. If opening times out or fails
 * with a cache or state error, the button is enabled again and the error message is shown in a
 * dialog.
 */
package t3.a.actions;

import java.util.concurrent.TimeoutException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.cache.secure.CacheException;
import t3.utils.gui.dialogs.MessageDialogs;

class HistoryTabListener extends SelectionAdapter
{
    final CollectionView tab;

    HistoryTabListener( CollectionView tab )
    {
      this.tab = tab;
    }

    @Override
    public void widgetSelected( SelectionEvent e  )
    {
        // Disabled before any work so repeat clicks cannot start a second open; in the shown code
        // only the failure path turns it back on.
        tab.historyButton.setEnabled( false );

        try
        {
            // A null connection skips the shared check and goes straight to opening the history.
            if ( tab.connection != null && CaptureRules.isShared( tab.connection.getProfile() ))
                MessageDialogs.showMessage(
                   tab.getShell(),
                   "Collection History tab",
                   "Collection History is not available for shared connections."
               );
            else
                tab.openHistory();
        }
        catch( TimeoutException | CacheException | IllegalStateException ex )
        {
            // button may be disabled at this point, so we need to enable it again
            tab.historyButton.setEnabled( true );
            MessageDialogs.showMessage(
                tab.getShell(),
                "Collection History tab",
                "We can not open Collection History tab for this collection at the moment, please try to open it in a few moments.\n" +
                ex.getMessage()
            );
        }
    }
}
