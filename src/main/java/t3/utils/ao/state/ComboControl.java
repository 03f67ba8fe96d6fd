package t3.utils.ao.state;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;

/** Handles recording and recovery of the state of a {@link Combo} widget. */
public final class ComboControl extends ControlBase
{
    /**
     * Get an API object corresponding to an SWT combo widget for recording 
     * its content.
     * <p>
     * If no recorded state is found, a new object is created and activated by 
     * invoking {@link #activate()}.
     * 
     * @param combo An SWT combo widget
     * @param attributePath for this widget in the state tree.
     * @return the object for recording the state.
     */
    public static ComboControl getOrCreate(Combo combo, String attributePath)
    {
        // The key "combo" must match the key the restoring constructor uses to look the widget up
        // in the context.
        ReadContext context = new ReadContext("combo", combo);
        ComboControl obj = (ComboControl)AttributeHolder.restore(ComboControl.class, attributePath, context);
        // Only when nothing was recorded is a new object created and activated.
        if (obj == null)
        {
            obj = new ComboControl(combo);
            obj.activate();
        }
        return obj;
    }

    private final Combo combo;

    /**
     * Initialize the attribute object for the given widget.
     *
     * @param combo An SWT combo widget.
     */
    private ComboControl(Combo combo)
    {
        this.combo = combo;
        this.combo.addSelectionListener(new ComboSelectionListener(this));
        // The modify listener catches typed text in editable combos, which fires no selection
        // event.
        this.combo.addModifyListener(me -> markChanged());
        
        // Deactivate this object when the combo is disposed, unless the
        // application window says otherwise.
        this.combo.addDisposeListener(de -> {
            // Deactivation happens only while the application window is open.
            if (AppWindow.getInstance().isOpen())
                deactivate();
        });
    }

    /**
     * Restore a combo widget from the given state tree.
     * 
     * @param attrs The value tree.
     * @param context The context holding the combo widget.
     */
    @SuppressWarnings("unchecked")
    ComboControl(ComboState attrs, ReadContext context)
    {
        this((Combo)context.getObject("combo"));
        // This needs an "items" attribute holding a List of Strings, as produced by snapshot(). If
        // it is missing, a NullPointerException follows.
        List<String> items = (List<String>)attrs.getAttribute("items");
        String[] itemArray = items.toArray(new String[items.size()]);
        combo.setItems(itemArray);
        
        String text = (String)attrs.getAttribute("text");
        // indexOf returns -1 when the recorded text is not among the items, and that case is
        // handled by the else branch.
        int index = combo.indexOf(text);
        
        if (index >= 0)
        {
            // Select the recorded item and notify the selection listeners
            combo.select(index);
            // select() fires no selection event by itself, so one is sent explicitly to reach the
            // listeners.
            combo.notifyListeners(SWT.Selection, new Event());
        }
        else
        {
            // Use the recorded text if the combo is editable, else select the
            // first entry
            if (isEditable())
                combo.setText(text);
            else
            {
                // A read-only combo cannot show text outside its items, so it falls back to the
                // first entry. With an empty item list, select(0) has no effect.
                combo.select(0);
                combo.notifyListeners(SWT.Selection, new Event());
            }
        }
    }
    
    /**
     * Return true if the {@link Combo} can be edited by end-users, i.e. it is not
     * read-only.
     */
    private boolean isEditable() {return (combo.getStyle() & SWT.READ_ONLY) == 0;}
    
    /**
     * Create the state instance representing the current text and items of the combo.
     */
    public ComboState snapshot()
    {
        ComboState attr = new ComboState();
        attr.setAttribute("text", combo.getText());
        attr.setAttribute("items",
            Arrays.stream(combo.getItems()).collect(Collectors.toList()));
        return attr;
    }
    
    /** The type name for this attribute object. */
    private static final String TYPE_NAME = "ComboState";
    
    /**
     * Implement getState()
     */
    @Override
    public AttributeSource getState() {return snapshot();}
}
