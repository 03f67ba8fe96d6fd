package t3.utils.ao.state;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * Preserves the state of a checkbox {@link org.eclipse.swt.widgets.Button}.
 */
public class CheckboxState extends AttributeSource
{
    //##################################################
    // Construction block
    //##################################################

    /**
     * Default constructor of the class. This does nothing else than to invoke the 
     * base class.
     */
    public CheckboxState() {}

    /**
     * Additional constructor. Used for de-serialization.
     *  
     * @param attrs All attributes for the object. 
     */
    public CheckboxState(Map attrs) {super(attrs);}

    //##################################################
    // Extends AttributeSource
    //##################################################
    
    /** {@inheritDoc} */
    @Override
    public int getVersion() {return 1;}
    
    /** {@inheritDoc} */
    @Override
    public String getType() {return "CheckboxState";}
    
    /** {@inheritDoc} */
    @Override
    public AttributeHolder createHolder(ReadContext context)
    {
        // Restoration goes through the control's package-private constructor, which reads the
        // "checked" attribute and applies it to the checkbox found in the context.
        return new CheckboxControl(this, context);
    }
}
