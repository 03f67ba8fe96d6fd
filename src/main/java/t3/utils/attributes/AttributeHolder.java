package t3.utils.attributes;

/**
 * An object whose state is recorded as an {@link AttributeSource} and rebuilt from it.
 */
public interface AttributeHolder
{
    /** @return the record of the current state. */
    AttributeSource toAttributes();

    /**
     * Rebuild the holder recorded in the state tree under the given path.
     * <p>
     * The path is also remembered for the next {@link ControlBase#activate()}, so a control
     * created by the caller when nothing was recorded is recorded under the same path. A restored
     * control is activated here.
     *
     * @param type The expected class of the holder.
     * @param attributePath The path of the holder in the state tree.
     * @param context The objects the holder is rebuilt into.
     * @return the restored holder, or null if nothing of that type is recorded under the path.
     */
    static AttributeHolder restore(Class<?> type, String attributePath, ReadContext context)
    {
        // The path is remembered even when null is returned. The caller should activate its new
        // control before restoring anything else, or it gets the wrong path.
        return StateTree.restore(type, attributePath, context);
    }
}
