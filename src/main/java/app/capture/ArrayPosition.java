/*
 * Immutable pair of an object and an integer index, passed to a capture as its optional array
 * position setting.
 */
package app.capture;

public class ArrayPosition {

    private final Object target;
    private final int index;

    public ArrayPosition(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    public Object getTarget() {
        return target;
    }

    public int getIndex() {
        return index;
    }
}
