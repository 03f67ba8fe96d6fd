package t3.utils.am;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A collapsible section: a toggle button with the title, and a body shown only while the section
 * is open. Subclasses hear each toggle in onChanged.
 */
public class ToggleWidget extends Composite
{
    private final Button toggle;
    private final Composite body;
    /**
     * Empty rather than null, so the constructor's showBody does not write "null" into the button.
     */
    private String title = "";

    public ToggleWidget( final Composite parent )
    {
        super( parent, SWT.NONE );
        setLayout( GridLayoutFactory.fillDefaults().create() );
        toggle = new Button( this, SWT.TOGGLE | SWT.LEFT );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( toggle );
        body = new Composite( this, SWT.NONE );
        GridDataFactory.fillDefaults().grab( true, false ).applyTo( body );
        toggle.addListener( SWT.Selection, e -> onChanged( toggle.getSelection() ) );
        // Every section starts closed.
        showBody( false );
    }

    public void setTitle( final String title )
    {
        this.title = title;
        // A down-pointing triangle marks an open section, a right-pointing one a closed section.
        toggle.setText( ( isOpen() ? "\u25BE " : "\u25B8 " ) + title );
    }

    /**
     * The composite to put the section's controls into.
     */
    public Composite getBody( )
    {
        return body;
    }

    public boolean isOpen( )
    {
        return toggle.getSelection();
    }

    public void setOpen( final boolean open )
    {
        toggle.setSelection( open );
        // SWT sends no Selection event for setSelection, so onChanged is called directly.
        onChanged( open );
    }

    /**
     * Shows or hides the body after a toggle.
     */
    protected void onChanged( final boolean isOpen )
    {
        // Overrides must call super, or the body stays hidden or shown regardless of the toggle.
        showBody( isOpen );
    }

    private void showBody( final boolean open )
    {
        body.setVisible( open );
        ( (org.eclipse.swt.layout.GridData) body.getLayoutData() ).exclude = !open;
        // Refreshes the arrow in the title.
        setTitle( title );
        requestLayout();
    }
}
