/*
 * SWT selection handler that saves pending edits in the connection manager and then opens an
 * export dialog titled "Export URI" on the manager's model and export path provider.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportUriListener extends SelectionAdapter
{
    final ConnectionManagerDialog owner;
    
    ExportUriListener(final ConnectionManagerDialog owner_) {
        owner = owner_;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        // Changes are applied first so the exported model includes unsaved edits; if applying
        // fails, the error is shown and no dialog opens.
        try 
        {
            owner.applyChanges();
        } catch (final Exception e)
        {
            owner.showError( e );
            return;
        }
            
        final var model = owner.getModel();
        
        final var dialog = new ExportDialog( owner.getShell(), false );
            
        dialog.setModel( model );
        dialog.setExportPathProvider( owner.exportPathProvider );
        dialog.setDialogTitle( "Export URI" );
        dialog.open();

    }
}
