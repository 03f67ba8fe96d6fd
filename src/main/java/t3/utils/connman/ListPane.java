/*
 * A checkbox table lists the given profiles, each labelled by its toString, with a "Select all"
 * box kept in line with the checks. Both user check clicks and the select-all path run the owner's
 * callback. setChecked does not, so the owner refreshes itself after calling it.
 */
package t3.utils.connman;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A checkable list of connection profiles with a "Select all" box. The runnable given to the
 * constructor runs whenever the checked profiles change.
 */
class ListPane extends Composite
{
    /**
     * Not private, unlike the other fields.
     */
    final Button selectionButton;
    private final CheckboxTableViewer viewer;
    private final Runnable onChange;

    ListPane( final Composite parent, final Runnable onChange )
    {
        super( parent, SWT.NONE );
        this.onChange = onChange;
        setLayout( GridLayoutFactory.fillDefaults().create() );

        selectionButton = new Button( this, SWT.CHECK );
        selectionButton.setText( "Select all" );
        selectionButton.addSelectionListener( new ListSelectionListener( this ) );

        viewer = CheckboxTableViewer.newCheckList( this, SWT.BORDER | SWT.V_SCROLL );
        viewer.setContentProvider( ArrayContentProvider.getInstance() );
        viewer.setLabelProvider( new LabelProvider() );
        viewer.addCheckStateListener( e -> {
            // Select all is ticked only when every row is checked, e.g. 3 of 3 ticks it and 2 of 3
            // clears it; an empty table gives 0 == 0 and ticks it.
            selectionButton.setSelection( getChecked().size() == viewer.getTable().getItemCount() );
            onChange.run();
        } );
        GridDataFactory.fillDefaults().grab( true, true ).hint( 250, 200 ).applyTo( viewer.getTable() );
    }

    void setProfiles( final List<ConnectionId> profiles )
    {
        viewer.setInput( profiles );
    }

    void setChecked( final List<ConnectionId> profiles )
    {
        viewer.setCheckedElements( profiles.toArray() );
        // The same all-checked rule, but here the caller's count is compared with the row count.
        selectionButton.setSelection( profiles.size() == viewer.getTable().getItemCount() );
    }

    List<ConnectionId> getChecked( )
    {
        // The viewer returns Object[], so each element is cast back to ConnectionId.
        return List.of( viewer.getCheckedElements() ).stream().map( ConnectionId.class::cast ).toList();
    }

    /**
     * Checks or unchecks every profile.
     */
    void onSelectionChanged( final boolean selected )
    {
        viewer.setAllChecked( selected );
        // The callback runs here so the owner sees the bulk change as it does a single click.
        onChange.run();
    }
}
