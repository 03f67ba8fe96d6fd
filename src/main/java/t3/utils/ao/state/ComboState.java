package t3.utils.ao.state;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/** Preserves the state of a {@link org.eclipse.swt.widgets.Combo} widget. */
public class ComboState extends AttributeSource
{
    /**
     * Default constructor of the class. This does nothing else than to invoke the 
     * base class.
     */
    public ComboState() {}

    /**
     * This constructor is used for de-serialization.
     * 
     * @param attrs The attributes of this state element.
     */
    public ComboState(Map attrs) {super(attrs);}

    //##########################################################
    //  Extends AttributeSource
    //##########################################################

    /** {@inheritDoc} */
    @Override
    public int getVersion() {return 1;}

    /** {@inheritDoc} */
    @Override
    public String getType() {return "ComboState";}

    /** {@inheritDoc} */
    @Override
    public AttributeHolder createHolder(ReadContext context)
    {
        // Restoration goes through the control's package-private constructor, which rebuilds the
        // item list and the text from the "items" and "text" attributes.
        return new ComboControl(this, context);
    }
}
