/*
 * Tree node for a viewer, holding arbitrary data plus the text and image it shows. A node made
 * with a parent adds itself to that parent's children, so building the nodes builds the tree.
 * getJob finds the CodeResult behind data that is a job or a JobLabel.
 */
package t3.utils.jobs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class ViewNode {

    /**
     * Filled through addChild, which the constructor calls for each node given a parent.
     */
    final List children = new ArrayList<>();

    final ViewNode parent;

    final Object data;

    StyledString styledText = new StyledString("");

    Image image = null;

    boolean visible = true;

    public ViewNode(Object data) {
        this(null, data);
    }

    public ViewNode(ViewNode parent, Object data) {
        this.parent = parent;
        this.data = data;
        if (null != parent) {
            // Calling addChild again for the same node would list it twice.
            this.parent.addChild(this);
        }
    }

    public void setText(String str) {
        this.styledText = new StyledString(str);
    }

    public void setStyledText(StyledString styledString) {
        this.styledText = styledString;
    }

    public StyledString getStyledText() {
        return this.styledText;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return this.image;
    }

    public void addChild(ViewNode node) {
        this.children.add(node);
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public Object getData() {
        return this.data;
    }

    public ViewNode[] getChildren() {
        // Returns a new array, so changing it leaves the children list as it was.
        return (ViewNode[]) this.children.toArray(new ViewNode[0]);
    }

    public ViewNode getParent() {
        return this.parent;
    }

    public CodeResult getJob() {
        if (this.data instanceof CodeResult) {
            return (CodeResult) this.data;
        } else if (this.data instanceof JobLabel) {
            return ((JobLabel) this.data).getJob();
        }
        // Any other data, null included, gives null.
        return null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        // A node without children is never visible, whatever setVisible was given.
        return this.hasChildren() && this.visible;
    }

}
