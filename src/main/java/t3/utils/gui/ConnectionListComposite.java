/*
 * Shows the window's connection list in a multi-select table below a tool bar with a "Remove"
 * drop-down item, and enables that item only while something is selected. The table gets a copy of
 * AppWindow's connection collection, so a change to that collection shows only after refresh runs.
 * The "Remove All" menu entry clears the collection and then refreshes. Clicks on the item go to
 * ToolBarSelectionListener, which receives this composite, the tool bar and the menu.
 */
package t3.utils.gui;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The list of the window's connections, with a "Remove" drop-down button: the button removes the
 * selected connections, its menu removes all of them.
 */
public class ConnectionListComposite extends Composite {
    final TableViewer viewer;
    final ToolItem button;

    public ConnectionListComposite(final Composite parent) {
        super(parent, SWT.NONE);
        this.setLayout(LayoutBuilder.create().build());
        final ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        this.button = new ToolItem(toolBar, SWT.DROP_DOWN);
        this.button.setText("Remove");
        final Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
        final MenuItem removeAll = new MenuItem(menu, SWT.PUSH);
        removeAll.setText("Remove All");
        removeAll.addListener(SWT.Selection, e -> {
            // Clears the shared collection itself. The refresh that follows, with no selection,
            // rebuilds the table and disables the Remove item.
            AppWindow.getInstance().getConnections().clear();
            refresh(true, null);
        });
        this.button.addSelectionListener(new ToolBarSelectionListener(this, toolBar, menu));
        this.viewer = new TableViewer(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
        this.viewer.setContentProvider(ArrayContentProvider.getInstance());
        this.viewer.setLabelProvider(new LabelProvider());
        this.viewer.getTable().setLayoutData(GridDataBuilder.create().grab(true, true).build());
        this.viewer.addSelectionChangedListener(e -> updateButton());
        // Runs last because updateButton needs both the button and the viewer created above.
        refresh(true, null);
    }

    /**
     * Shows the window's connections again and selects the given one (none when null).
     */
    void refresh(final boolean updateLabels, final Object selection) {
        // A new list each time gives the viewer a snapshot, so later changes to the collection
        // don't alter its input until the next refresh.
        this.viewer.setInput(new ArrayList<>(AppWindow.getInstance().getConnections()));
        this.viewer.refresh(updateLabels);
        this.viewer.setSelection(selection == null ? StructuredSelection.EMPTY : new StructuredSelection(selection));
        updateButton();
    }

    private void updateButton() {
        this.button.setEnabled(!this.viewer.getStructuredSelection().isEmpty());
    }
}
